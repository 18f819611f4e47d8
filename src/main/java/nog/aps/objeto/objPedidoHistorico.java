/*
 * Describes the tbPedidoHistorico table, whose rows are keyed by id_pedido, holds one such row in
 * classe, and builds the query for one order's rows. The query selects _id and all six columns of
 * create, which carry the same names as classe's fields, so a cursor row maps onto a classe by
 * name. The adapter gives list rows for those objects and uses the table _id as the item id.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objPedidoHistorico {


    public static class classe implements Serializable {
            public long _id;
	public String id_pedido;
	public String id_pedido_historico;
	public String dt_evento;
	public String chr_evento;
	public String chr_emissor;
	public String chr_detalhes;
    }

    public static class adapter extends BaseAdapter {
        private final int layout;

        private final Activity activity;
        private final List<classe> listObjeto;


        /**
         * The list is kept by reference, and the activity is used only to inflate the layout.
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

            linha = convertView;
            item = listObjeto.get(position);

            // A recycled convertView is returned unchanged. A new row is inflated without
            // attaching it, because the list view attaches it.
            if (linha == null) {
                linha = activity.getLayoutInflater().inflate(layout, parent, false);
            }


            return linha;
        }

    }

    public static String sqlListaPedidoHistorico(String id_pedido) {
        String sql;

        // There is no ORDER BY, so the rows come in whatever order SQLite yields.
        sql = "select _id, id_pedido, id_pedido_historico, dt_evento, chr_evento, chr_emissor, chr_detalhes  ";
        // id_pedido is escaped and quoted. A null becomes the text 'null' and matches only that
        // text, and an unknown id gives an empty result.
        sql = sql + " from tbPedidoHistorico where id_pedido=" + DatabaseUtils.sqlEscapeString(String.valueOf(id_pedido)) + " ";

        return sql;
    }

    /**
     * _id is INTEGER PRIMARY KEY, followed by six TEXT columns. dt_evento is text, so any ordering
     * by date depends on the format it is stored in.
     */
    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbPedidoHistorico";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_pedido;
        id_pedido = new Campo();
        id_pedido.nome = "id_pedido";
        id_pedido.tipo = "TEXT";
        t.addCampo(id_pedido);

        Campo id_pedido_historico;
        id_pedido_historico = new Campo();
        id_pedido_historico.nome = "id_pedido_historico";
        id_pedido_historico.tipo = "TEXT";
        t.addCampo(id_pedido_historico);

        Campo dt_evento;
        dt_evento = new Campo();
        dt_evento.nome = "dt_evento";
        dt_evento.tipo = "TEXT";
        t.addCampo(dt_evento);

        Campo chr_evento;
        chr_evento = new Campo();
        chr_evento.nome = "chr_evento";
        chr_evento.tipo = "TEXT";
        t.addCampo(chr_evento);

        Campo chr_emissor;
        chr_emissor = new Campo();
        chr_emissor.nome = "chr_emissor";
        chr_emissor.tipo = "TEXT";
        t.addCampo(chr_emissor);

        Campo chr_detalhes;
        chr_detalhes = new Campo();
        chr_detalhes.nome = "chr_detalhes";
        chr_detalhes.tipo = "TEXT";
        t.addCampo(chr_detalhes);


        return t;
    }

}
