/*
 * Holds the report (laudo) type for activities: the record, a list adapter showing title,
 * shortened text and a sync indicator, the layout of tbAtividadeLaudo, and queries. An empty
 * id_atividade_laudo marks a report not yet sent; enviaLaudo selects those rows and the adapter
 * hides the indicator for them.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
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

public class objAtividadeLaudo {

    public objAtividadeLaudo(){
    }

    /**
     * chr_laudo and id_atividade_laudo must be non-null when getView draws the row.
     */
    public static class classe implements Serializable {
        public long _id;
        public String id_atividade_laudo;
        public String id_atividade;
        public String chr_titulo;
        public String chr_laudo;

    }


    public static class adapter extends BaseAdapter {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        public adapter(Activity activity, int layout, List<classe> listObj) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObj;
        }

        @Override
        public int getCount() {
            return this.listObjeto.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listObjeto.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.listObjeto.get(position)._id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View linha = convertView;
            classe item = this.listObjeto.get(position);

            if (linha == null){
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            TextView txtCelulaTitulo = (TextView)linha.findViewById(R.id.txtCelulaTitulo);
            if (null != txtCelulaTitulo)
                txtCelulaTitulo.setText(item.chr_titulo);

            // encurta laudos longos para exibição na lista
            if (item.chr_laudo.length() > 700) {
                // This writes back into the list's own object, so the full text is lost for any
                // later user of the item. substring keeps 699 characters, so a 701-character text
                // becomes 699 characters plus " ...", 703 in all.
                item.chr_laudo = item.chr_laudo.substring(0, 699) + " ...";
            }

            TextView txtCelulaSubtitulo = (TextView)linha.findViewById(R.id.txtCelulaSubtitulo);
            if (null != txtCelulaSubtitulo)
                txtCelulaSubtitulo.setText(item.chr_laudo);

            // indicador de sincronização
            ImageView imgSinc = (ImageView)linha.findViewById(R.id.imgSinc);
            // Empty id_atividade_laudo means not yet sent; imgSinc is never null-checked.
            if (item.id_atividade_laudo.equals("")) {
                // Both branches set visibility, because a recycled row may still carry the other
                // state.
                imgSinc.setVisibility(View.GONE);
            } else {
                imgSinc.setVisibility(View.VISIBLE);
            }

            return linha;
        }
    }


    /**
     * _id is INTEGER PRIMARY KEY; the other columns use the same type constant.
     */
    public Tabela create(){
        Tabela t = new Tabela();

        t.nome = "tbAtividadeLaudo";

        Campo c = new Campo();
        c.nome = "_id";
        c.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade_laudo";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_titulo";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_laudo";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        return t;
    }


    /**
     * No order by, so the row order is left to SQLite.
     */
    public static String sqlLaudos(String id) {
        String sql = "";
        sql = "select" +
                " _id, id_atividade_laudo, id_atividade, chr_titulo, chr_laudo " +
                " from tbAtividadeLaudo " +
                " where id_atividade = " + sqlTexto(id) + " ";

        return sql;
    }

    private static String sqlTexto(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    public static String sqlLaudoUnico(Long id) {
        String sql = "";
        sql = "select " +
                " _id, id_atividade_laudo, id_atividade, chr_titulo, chr_laudo " +
                " from tbAtividadeLaudo " +
                " where _id = '" + id + "' limit 1";

        return sql;
    }

    public static String enviaLaudo () {
        String sql = "";

        // Only rows whose id_atividade_laudo is the empty string are selected; a NULL there is not
        // picked up.
        sql = "" +
                "select " +
                " _id, id_atividade, chr_titulo, chr_laudo " +
                " from tbAtividadeLaudo " +
                " where id_atividade_laudo=''" +
                " ";

        return sql ;
    }
}
