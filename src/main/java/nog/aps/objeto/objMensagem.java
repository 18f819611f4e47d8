/*
 * Describes the tbMensagem table, holds one message row in classe, shows a list of those rows
 * through adapter, and builds the SQL that lists messages and marks one as seen. sqlMsg selects
 * the six columns that classe declares, so each cursor row can fill one classe field by field, and
 * the adapter shows each in a layout chosen by the caller. updVisualizacao writes a date into
 * dt_visualizacao, and the adapter reads that field to pick its seen or unseen icon. Both SQL
 * builders log through Session.log and return the text without running it.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.support.v4.content.ContextCompat;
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
import nog.aps.suporte.Util;

public class objMensagem {


    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbMensagem";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_mensagem;
        id_mensagem = new Campo();
        id_mensagem.nome = "id_mensagem";
        id_mensagem.tipo = "TEXT";
        t.addCampo(id_mensagem);

        Campo chr_texto;
        chr_texto = new Campo();
        chr_texto.nome = "chr_texto";
        chr_texto.tipo = "TEXT";
        t.addCampo(chr_texto);

        Campo chr_remetente;
        chr_remetente = new Campo();
        chr_remetente.nome = "chr_remetente";
        chr_remetente.tipo = "TEXT";
        t.addCampo(chr_remetente);

        Campo dt_registro;
        dt_registro = new Campo();
        dt_registro.nome = "dt_registro";
        dt_registro.tipo = "TEXT";
        t.addCampo(dt_registro);

        Campo dt_visualizacao;
        dt_visualizacao = new Campo();
        dt_visualizacao.nome = "dt_visualizacao";
        dt_visualizacao.tipo = "TEXT";
        t.addCampo(dt_visualizacao);


        return t;
    }

    /**
     * Holds one message row, with fields named like the columns of create and sqlMsg. It is
     * Serializable, so it can be put in an Intent or Bundle.
     */
    public static class classe implements Serializable {
            public long _id;
	public String id_mensagem;
	public String chr_texto;
	public String chr_remetente;
	public String dt_registro;
	public String dt_visualizacao;
    }

    public static class adapter extends BaseAdapter {
        private final int layout;

        private final Activity activity;
        private final List<classe> listObjeto;


        /**
         * The list is kept by reference, so changes to it show after notifyDataSetChanged. The
         * layout should contain the views that getView looks up; any that are missing are skipped.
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
            // The item id is the table's _id, so list click callbacks receive the database key.
            return listObjeto.get(position)._id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View linha;
            classe item;
            final int cor;

            linha = convertView;
            item = listObjeto.get(position);

            // Only a new row is inflated. A recycled convertView keeps its old text and icon until
            // the lines below overwrite them.
            if (linha == null) {
                linha = activity.getLayoutInflater().inflate(layout, parent, false);
            }

            if (position % 2 == 0)
                cor = ContextCompat.getColor(this.activity, R.color.aps_corPar);
            else
                cor = ContextCompat.getColor(this.activity, R.color.aps_corImpar);

            // The title puts date and sender on two lines, e.g. dt_registro '10:00' and
            // chr_remetente 'Sales' give '10:00\nSales'. A null field shows as the text null.
            TextView txtCelulaTitulo = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
            if (txtCelulaTitulo != null)
                txtCelulaTitulo.setText(item.dt_registro + "\n" + item.chr_remetente);
            TextView txtCelulaSubtitulo = (TextView) linha.findViewById(R.id.txtCelulaSubtitulo);
            // The subtitle is set to empty on every call, so a recycled row never shows old text.
            if (txtCelulaSubtitulo != null)
                txtCelulaSubtitulo.setText("");

            ImageView img = (ImageView) linha.findViewById(R.id.imgVisto);
            if (img != null) {
                // A dt_visualizacao of exactly "0" marks an unseen message and gets fase_aberta.
                // Any other value, including a date written by updVisualizacao, gets fase_fechada.
                // A null value throws NullPointerException.
                if (item.dt_visualizacao.equals("0"))
                    img.setImageResource(R.drawable.fase_aberta);
                else
                    img.setImageResource(R.drawable.fase_fechada);
            }


            return linha;
        }

    }

    public static String sqlMsg() {
        String sql;

        sql = "select _id, id_mensagem, chr_texto, chr_remetente, dt_registro, dt_visualizacao ";
        sql = sql + " from tbMensagem ";
        // Sorting compares text. yyyy-MM-dd dates order correctly as strings, and "0" sorts below
        // a date that begins with 1 to 9, so unseen messages come after seen ones. Inside each
        // group, rows follow dt_registro in descending order.
        sql = sql + " order by dt_visualizacao desc, dt_registro desc ";

        Session.log("objMensagem.sqlMsg", sql);
        return sql;
    }

    public static String updVisualizacao(String id_mensagem) {
        String sql;

        // The date comes from Util.hoje with pattern yyyy-MM-dd. Every row with a matching
        // id_mensagem is updated, and no row is updated if the id is absent.
        sql = "update tbMensagem set dt_visualizacao = " + DatabaseUtils.sqlEscapeString(Util.hoje("yyyy-MM-dd")) + " where id_mensagem = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_mensagem));
        Session.log("objMensagem.updVisu", sql);

        return sql;
    }
}
