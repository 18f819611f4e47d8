/*
 * Describes tbPedidoItem, whose rows are keyed by id_pedido, holds one item in classe, and builds
 * the query for one order's items. Every value column is TEXT, including quantity and unit value,
 * so classe keeps them as strings and arithmetic needs parsing first: int_qtde '3' and
 * flo_valor_unit '2.50' give 7.5 only after conversion. The adapter maps a list of classe to rows
 * and uses _id as the item id.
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

public class objPedidoItem {


    public static class classe implements Serializable {
            public long _id;
	public String id_pedido;
	public String id_pedido_item;
	public String id_produto;
	public String int_qtde;
	public String flo_valor_unit;
	public String chr_detalhes;
    }

    public static class adapter extends BaseAdapter {
        private final int layout;

        private final Activity activity;
        private final List<classe> listObjeto;


        /**
         * The list is kept by reference, so the caller's later changes to it show after
         * notifyDataSetChanged.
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

            // A recycled convertView is reused as is. Otherwise the layout is inflated without
            // attaching it to parent, which the list view does itself.
            if (linha == null) {
                linha = activity.getLayoutInflater().inflate(layout, parent, false);
            }


            return linha;
        }

    }

    public static String sqlListaPedidoItem(String id_pedido) {
        String sql;

        // Selects _id and all six item columns, which match classe's field names.
        sql = "select _id, id_pedido, id_pedido_item, id_produto, int_qtde, flo_valor_unit, chr_detalhes  ";
        // id_pedido is escaped, so a quote inside it cannot end the literal. A null becomes the
        // text 'null'.
        sql = sql + " from tbPedidoItem where id_pedido=" + DatabaseUtils.sqlEscapeString(String.valueOf(id_pedido)) + " ";

        return sql;
    }

    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbPedidoItem";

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

        Campo id_pedido_item;
        id_pedido_item = new Campo();
        id_pedido_item.nome = "id_pedido_item";
        id_pedido_item.tipo = "TEXT";
        t.addCampo(id_pedido_item);

        Campo id_produto;
        id_produto = new Campo();
        id_produto.nome = "id_produto";
        id_produto.tipo = "TEXT";
        t.addCampo(id_produto);

        // int_qtde and flo_valor_unit are TEXT, so SQL comparisons and ORDER BY on them compare
        // strings, and '10' sorts before '9'.
        Campo int_qtde;
        int_qtde = new Campo();
        int_qtde.nome = "int_qtde";
        int_qtde.tipo = "TEXT";
        t.addCampo(int_qtde);

        Campo flo_valor_unit;
        flo_valor_unit = new Campo();
        flo_valor_unit.nome = "flo_valor_unit";
        flo_valor_unit.tipo = "TEXT";
        t.addCampo(flo_valor_unit);

        Campo chr_detalhes;
        chr_detalhes = new Campo();
        chr_detalhes.nome = "chr_detalhes";
        chr_detalhes.tipo = "TEXT";
        t.addCampo(chr_detalhes);


        return t;
    }

}
