/*
 * Describes the supplier table for the local store: create returns a Tabela named tbFornecedor,
 * with each column added as a Campo.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objFornecedor {

    /**
     * int_ordem is declared TEXT here, unlike the INTEGER int_ordem of the payment-term and
     * competitor tables. Any sort on it therefore compares text, so "10" comes before "2".
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbFornecedor";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_fornecedor";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_fornecedor";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "int_ordem";
        f.tipo = "TEXT";
        tb.addCampo(f);
        return tb;
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_;
    }

    public static class adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
