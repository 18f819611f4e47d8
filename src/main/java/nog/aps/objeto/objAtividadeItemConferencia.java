/*
 * Stores item checks in tbAtividadeItemConferencia: each row marks one item of one activity as
 * checked at the time given by Util.agora. insertConferencia adds a mark, deleteConferencia
 * removes every mark for an activity and item pair, and qtdeConferencia counts an activity's
 * marks. Nothing here blocks a second insert for the same item, so the count can go above the item
 * count.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Util;

public class objAtividadeItemConferencia {

    public objAtividadeItemConferencia(){
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_atividade_item;
        public String id_atividade;
        public String dt_conferencia;

    }

    /**
     * Inflates or reuses the row layout but writes no record data into it.
     */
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

            return linha;
        }
    }


    /**
     * Describes the check table; id_atividade_item holds the item's local _id, which sqlItem joins
     * on.
     */
    public Tabela create(){
        Tabela t = new Tabela();

        t.nome = "tbAtividadeItemConferencia";

        Campo c = new Campo();
        c.nome = "_id";
        c.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade_item";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "dt_conferencia";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);


        return t;
    }


    //quantidade de itens conferidos em uma atividade
    public static String qtdeConferencia(String id_atividade) {
        // Counts check rows rather than distinct items, so two marks on one item count as 2.
        String sql = "select count(id_atividade) qtde from tbAtividadeItemConferencia " +
                "where id_atividade=" + sqlTexto(id_atividade) + " ";

        return sql;
    }


    //gravar conferencia
    public static String insertConferencia(String id_atividade, String id_atividade_item) {
        // Util.agora() is placed between quotes without escaping, so its text must contain no
        // single quote; the two ids go through sqlTexto.
        String sql = "" +
                "insert into tbAtividadeItemConferencia (id_atividade, id_atividade_item, dt_conferencia) " +
                " values(" +
                sqlTexto(id_atividade) + "," + sqlTexto(id_atividade_item) + ",'" + Util.agora() + "'" +
                ")";

      return sql;
    }

    //deletar conferencia
    public static String deleteConferencia(String id_atividade, String id_atividade_item) {
        // Removes every mark for the pair, duplicates included; a pair with no marks deletes
        // nothing.
        String sql = "" +
                "delete from tbAtividadeItemConferencia " +
                "  where id_atividade=" + sqlTexto(id_atividade) +
                " and id_atividade_item=" + sqlTexto(id_atividade_item) + " ";

        return sql;
    }

    private static String sqlTexto(String valor) {
        // Quotes and escapes the value; a null becomes 'null'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }
}
