/*
 * Describes the payment-terms table, builds the select that lists its rows in display order, and
 * provides classe and adapter to hold and list those rows. The select returns every column of the
 * table. classe has one field per column, with int_ordem carried as a String.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objCondicaoPgto {

    /**
     * int_ordem is declared INTEGER, so the order by in sqlListaCondicaoPgto compares numbers and
     * 2 sorts before 10.
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbCondicaoPgto";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_condicao_pgto";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_condicao_pgto";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "int_ordem";
        f.tipo = "INTEGER";
        tb.addCampo(f);
        return tb;
    }

    /**
     * Returns every payment term with no filter, sorted ascending by int_ordem. Rows with equal
     * int_ordem come back in no fixed order.
     */
    public static String sqlListaCondicaoPgto(){
        String sql = "";
        sql += "select ";
        sql += "_id, ";
        sql += "id_condicao_pgto, ";
        sql += "chr_condicao_pgto, ";
        sql += "int_ordem ";
        sql += " from tbCondicaoPgto ";
        sql += " order by int_ordem ";
        return sql;
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_condicao_pgto;
        public String chr_condicao_pgto;
        public String int_ordem;
    }

    /**
     * Holds the caller's list by reference and reports each item's _id as its id.
     */
    public static class adapter extends BaseAdapter {
        private final Activity activity;
        private final int layout;
        private final List<classe> listObjeto;

        public adapter(Activity activity, int layout, List<classe> listObjeto) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObjeto;
        }

        @Override
        public int getCount() {
            return listObjeto.size();
        }

        @Override
        public Object getItem(int position) {
            return listObjeto.get(position);
        }

        @Override
        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when one is given; otherwise it inflates the layout without
            // attaching it to parent.
            View linha = convertView;
            classe item = listObjeto.get(position);
            if (linha == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }
            return linha;
        }
    }
}
