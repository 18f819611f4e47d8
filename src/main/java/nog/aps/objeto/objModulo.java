/*
 * Describes the tbModulo table, holds one module row in classe, lists modules with an icon chosen
 * from chr_link, and builds three queries over the table. sqlListaModulo returns all modules in
 * menu order, while carregaProduto and carregaPontoExtra each select one kind of module by a fixed
 * chr_link value. The adapter's switch and those two queries depend on the same chr_link strings,
 * so renaming a page means changing both places.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objModulo {


    /**
     * int_ordem is declared INTEGER, so ordering by it is numeric. chr_link holds a page name such
     * as produto.html, which both the adapter and the fixed queries match on.
     */
    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbModulo";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_modulo;
        id_modulo = new Campo();
        id_modulo.nome = "id_modulo";
        id_modulo.tipo = "TEXT";
        t.addCampo(id_modulo);

        Campo chr_modulo;
        chr_modulo = new Campo();
        chr_modulo.nome = "chr_modulo";
        chr_modulo.tipo = "TEXT";
        t.addCampo(chr_modulo);

        Campo chr_link;
        chr_link = new Campo();
        chr_link.nome = "chr_link";
        chr_link.tipo = "TEXT";
        t.addCampo(chr_link);

        Campo int_ordem;
        int_ordem = new Campo();
        int_ordem.nome = "int_ordem";
        int_ordem.tipo = "INTEGER";
        t.addCampo(int_ordem);


        return t;
    }

    /**
     * Holds one module row. int_ordem is kept as text here although the column is INTEGER, so it
     * compares as a number only after parsing.
     */
    public static class classe implements Serializable {
            public long _id;
	public String id_modulo;
	public String chr_modulo;
	public String chr_link;
	public String int_ordem;
    }

    public static class adapter extends BaseAdapter {
        private final int layout;

        private final Activity activity;
        private final List<classe> listObjeto;


        /**
         * The list is held by reference. getItemId reads classe._id, so each row's _id should be
         * set before the adapter is used.
         */
        public adapter(Activity activity, int layout, List<classe> lista) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = lista;
        }


        public int getCount() {
            return listObjeto.size();
        }

        public Object getItem(int position) {
            return listObjeto.get(position);
        }

        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View linha;
            classe item;
            final int cor;

            linha = convertView;
            item = listObjeto.get(position);

            if (linha == null) {
                linha = activity.getLayoutInflater().inflate(layout, parent, false);
            }

            // Even positions get aps_corPar and odd ones aps_corImpar, so rows 0, 1, 2 alternate
            // Par, Impar, Par. The color is set on every call, so a recycled row takes the color
            // of its new position.
            if (position % 2 == 0)
                cor = ContextCompat.getColor(this.activity, R.color.aps_corPar);
            else
                cor = ContextCompat.getColor(this.activity, R.color.aps_corImpar);
            linha.setBackgroundColor(cor);

            TextView txtCelulaTitulo = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
            if (txtCelulaTitulo != null)
                txtCelulaTitulo.setText(item.chr_modulo);
            TextView txtCelulaSubtitulo = (TextView) linha.findViewById(R.id.txtCelulaSubtitulo);
            // Cleared on every call, so a recycled row never keeps an old subtitle.
            if (txtCelulaSubtitulo != null)
                txtCelulaSubtitulo.setText("");

            ImageView imgIcone = (ImageView) linha.findViewById(R.id.imgIcone);
            if (imgIcone != null) {

                // The icon is chosen by chr_link without its page suffix (produto.html is
                // "produto"). An unmatched value leaves the icon from any recycled view in place,
                // and a null chr_link throws NullPointerException.
                switch (item.chr_link.replace(".html", "")) {
                    case "produto":
                        imgIcone.setImageResource(R.drawable.produto);
                        break;

                    case "ruptura":
                        imgIcone.setImageResource(R.drawable.ruptura);
                        break;

                    case "preco":
                        imgIcone.setImageResource(R.drawable.preco);
                        break;

                    case "planograma":
                        imgIcone.setImageResource(R.drawable.planograma);
                        break;

                    // The pontosextra page uses the maquina drawable, not one named after the
                    // page.
                    case "pontosextra":
                        imgIcone.setImageResource(R.drawable.maquina);
                        break;

                    default:
                        break;
                }
            }
            return linha;
        }

    }

    public static String sqlListaModulo() {
        String sql;

        sql = "select id_modulo, chr_modulo, chr_link ";
        sql = sql + " from tbModulo ";
        // Rows are ordered by int_ordem, and equal orders fall back to chr_modulo. For example,
        // orders 2, 1, 1 with names B, C, A come out as A, C, B.
        sql = sql + " order by int_ordem, chr_modulo ";

        Log.i("objModulo.sqlListaMod", sql);
        return sql;
    }

    /**
     * Matches only chr_link 'produto.html'.
     */
    public static String carregaProduto() {
        String sql;

        // Returns id_modulo and chr_modulo for each matching row, or an empty result when no
        // module has that link.
        sql = "select id_modulo, chr_modulo ";
        sql = sql + " from tbModulo ";
        sql = sql + " where chr_link='produto.html' ";

        Session.log("carregaProduto", sql);
        return sql;
    }

    /**
     * Matches only chr_link 'pontosextra.html'.
     */
    public static String carregaPontoExtra() {
        String sql;

        // Same columns as carregaProduto. The result may hold any number of rows, including none.
        sql = "select id_modulo, chr_modulo ";
        sql = sql + " from tbModulo ";
        sql = sql + " where chr_link='pontosextra.html' ";

        Session.log("carregaPontoExtra", sql);
        return sql;
    }
}
