/*
 * Describes the client table for the local SQLite store and shows its rows in a list. create
 * returns a Tabela holding the column definitions, sqlListaCliente returns a select of those same
 * columns, and classe carries one client per row. adapter reads a List of classe, recycles row
 * views, and fills each row's text views, status icon and button tags from the matching item. The
 * columns, the select and the classe fields all use the same names, so adding a column means
 * changing each of them.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objCliente {

    /**
     * Builds the table definition one column at a time. The same Campo variable gets a fresh
     * object before each addCampo, so each call receives its own column. _id is the only INTEGER
     * PRIMARY KEY, and every other column is TEXT, int_limite_credito included.
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbCliente";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_cliente";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_nome_fantasia";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_razao_social";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_cnpj";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_contatos";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "fl_status";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "int_limite_credito";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_observacao";
        f.tipo = "TEXT";
        tb.addCampo(f);
        return tb;
    }

    /**
     * Selects every column of tbCliente with no where clause and no order by, so the rows come
     * back in whatever order SQLite returns them.
     */
    public static String sqlListaCliente() {
        String sql = "";
        sql += "select ";
        sql += "_id, ";
        sql += "id_cliente, ";
        sql += "chr_nome_fantasia, ";
        sql += "chr_razao_social, ";
        sql += "chr_cnpj, ";
        sql += "chr_contatos,  ";
        sql += "fl_status, ";
        sql += "int_limite_credito, ";
        sql += "chr_observacao ";
        sql += " from tbCliente ";
        sql += " ";
        return sql;
    }

    /**
     * One client row. Every field except _id is a String, so the credit limit is carried and
     * displayed as text.
     */
    public static class classe implements Serializable {
        //Cliente
        public long _id;
        public String id_cliente;
        public String chr_nome_fantasia;
        public String chr_razao_social;
        public String chr_cnpj;
        public String chr_contatos;
        public String chr_observacao;
        public String fl_status;
        public String int_limite_credito;
    }

    /**
     * List adapter over a List of classe that the caller owns. The list is held by reference, so
     * after changing it the caller must call notifyDataSetChanged.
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

        /**
         * Returns the row's _id instead of the position, so item-click callbacks receive the
         * database key.
         */
        @Override
        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled view when the list passes one and inflates the layout only when
            // convertView is null. attachToRoot is false so that the ListView itself attaches the
            // row.
            View linha = convertView;
            classe item = listObjeto.get(position);
            if (linha == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            // Each button carries its client as the tag, so a click handler can read the item back
            // with getTag without knowing the position. Unlike the text views below, the buttons
            // are used without a null check, so the layout must contain both.
            ImageButton btnCelulaPedido = (ImageButton) linha.findViewById(R.id.btnCelulaPedido);
            btnCelulaPedido.setTag(item);
            ImageButton btnCelulaEndereco = (ImageButton) linha.findViewById(R.id.btnCelulaEndereco);
            btnCelulaEndereco.setTag(item);

            // Text views are optional: each is filled only if the layout has it, so the same
            // adapter works with layouts that have fewer fields.
            TextView txtFantasia = (TextView) linha.findViewById(R.id.txtCelulaFantasia);
            if (txtFantasia != null)
                txtFantasia.setText(item.chr_nome_fantasia);

            // Prefixes the client code, so id_cliente "15" shows as "COD: 15".
            TextView txtID = (TextView) linha.findViewById(R.id.txtID);
            if (txtID != null)
                txtID.setText("COD: " + item.id_cliente);

            // Puts two fields on one line, so razao "Razao" and cnpj "123" show as "Razao - 123".
            TextView txtCelulaRazao = (TextView) linha.findViewById(R.id.txtCelulaRazao);
            if (txtCelulaRazao != null)
                txtCelulaRazao.setText(item.chr_razao_social + " - " + item.chr_cnpj);

            TextView txtCelulaContatos = (TextView) linha.findViewById(R.id.txtCelulaContatos);
            if (txtCelulaContatos != null)
                txtCelulaContatos.setText(item.chr_contatos);

            TextView txtCelulaLimite = (TextView) linha.findViewById(R.id.txtCelulaLimite);
            if (txtCelulaLimite != null)
                txtCelulaLimite.setText(item.int_limite_credito);

            TextView txtCelulaObs = (TextView) linha.findViewById(R.id.txtCelulaObs);
            if (txtCelulaObs != null)
                txtCelulaObs.setText(item.chr_observacao);

            // Chooses one of two icons: fl_status exactly equal to "i" (case-sensitive) shows
            // pare, and any other value shows seguro.
            ImageView imgStatus = (ImageView) linha.findViewById(R.id.imgStatus);
            if (imgStatus != null) {
                if (item.fl_status.equals("i")) {
                    imgStatus.setImageResource(R.drawable.pare);
                } else {
                    imgStatus.setImageResource(R.drawable.seguro);
                }
            }

            // Each view present in the layout is rewritten on every call, so a recycled row keeps
            // nothing from the item it showed before.
            return linha;
        }
    }
}
