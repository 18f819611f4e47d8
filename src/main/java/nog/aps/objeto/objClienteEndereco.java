/*
 * Describes the client address table and shows one client's addresses in a list. create returns
 * the column definitions, and id_cliente links each address to a client. The two sqlLista builders
 * return selects filtered by one client: one with every column, and one with only the address
 * code, street and city. literal quotes the client code before it goes into the SQL, and adapter
 * fills each list row from a List of classe.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objClienteEndereco {

    /**
     * Follows the same pattern as the other create methods: a fresh Campo per column, _id as
     * INTEGER PRIMARY KEY, and every other column TEXT, chr_coordenada included.
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbClienteEndereco";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_cliente_endereco";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_cliente";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_endereco";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_cidade";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_coordenada";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_tipo";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_observacao";
        f.tipo = "TEXT";
        tb.addCampo(f);
        return tb;
    }

    /**
     * Lists every address of one client. id_cliente is compared as text, so the argument must
     * match the stored code exactly. A null argument becomes the text 'null' through
     * String.valueOf.
     */
    public static String sqlListaClienteEndereco(String id_cliente) {
        String sql = "";
        sql += "select ";
        sql += "_id, ";
        sql += "id_cliente_endereco,";
        sql += "id_cliente,";
        sql += "chr_endereco,";
        sql += "chr_cidade,";
        sql += "chr_coordenada,";
        sql += "chr_tipo,";
        sql += "chr_observacao ";
        sql += " from tbClienteEndereco where id_cliente=" + literal(id_cliente) + " ";
        sql += " ";
        return sql;
    }

    /**
     * Narrower variant that returns only id_cliente_endereco, chr_endereco and chr_cidade for the
     * same client filter, and no _id column.
     */
    public static String sqlListaClienteEndereco2(String id_cliente) {
        String sql = "";
        sql += "select ";
        sql += " id_cliente_endereco, ";
        sql += "chr_endereco ,";
        sql += "chr_cidade ";
        sql += " from tbClienteEndereco where id_cliente=" + literal(id_cliente) + " ";
        sql += " ";
        return sql;
    }

    /**
     * Turns any value into a quoted SQL string literal. String.valueOf runs first, then
     * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so "d'agua"
     * becomes 'd''agua'.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_cliente_endereco;
        public String id_cliente;
        public String chr_endereco;
        public String chr_cidade;
        public String chr_coordenada;
        public String chr_tipo;
        public String chr_observacao;
    }

    /**
     * Adapter over the caller's list, held by reference. getItemId returns the row's _id, not the
     * position.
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

            // Reuses convertView when one is given and inflates the layout only otherwise. Text
            // views missing from the layout are skipped. Present ones are set on every call, so a
            // recycled row shows only the current item.
            View linha = convertView;
            classe item = listObjeto.get(position);
            if (linha == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            TextView txtEndereco = (TextView) linha.findViewById(R.id.txtCelulaEndereco);
            if (txtEndereco != null)
                txtEndereco.setText(item.chr_endereco);

            TextView txtTipo = (TextView) linha.findViewById(R.id.txtCelulaTipo);
            if (txtTipo != null)
                txtTipo.setText(item.chr_tipo);

            TextView txtCelulaObs = (TextView) linha.findViewById(R.id.txtCelulaObs);
            if (txtCelulaObs != null)
                txtCelulaObs.setText(item.chr_observacao);

            return linha;
        }
    }
}
