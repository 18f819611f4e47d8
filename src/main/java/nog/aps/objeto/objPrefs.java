/*
 * Defines the tbPrefs table, whose rows hold the text columns chr_tabela and dt_ultimo_sinc next
 * to an integer key, and builds a query that reads those three columns from every row. The adapter
 * shows a list of classe rows, one per cell, and writes only each row's _id into the txtID view.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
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

public class objPrefs
{
    public static class classe implements Serializable
    {
        public long _id;
        public String id_;
    }

    /**
     * Gera a estrutura da tabela
     *
     * @return objeto Tabela
     */
    public  Tabela create()
    {
        Tabela oTabela = new Tabela();
        oTabela.nome = "tbPrefs";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_tabela";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "dt_ultimo_sinc";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    public static String sql(String where)
    {
        // The SQL text is built piece by piece, and the where argument never enters it, so every
        // call returns the same text, including when where is null.
        String sql = "";

        sql = sql + "select ";
        sql = sql + "_id, ";
        sql = sql + "chr_tabela, ";
        sql = sql + "dt_ultimo_sinc ";
        // The previous piece ends with a space and this one starts with one, so the joined text
        // reads "dt_ultimo_sinc  from tbPrefs" and the words stay separate.
        sql = sql + " from tbPrefs";

        return sql;
    }

    public static class adapter extends BaseAdapter
    {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        /**
         * Stores the activity used for inflating and color lookup, the layout resource for each
         * row, and the caller's list by reference.
         */
        public adapter(Activity context, int layout, List<classe> listaObjeto)
        {
            this.layout = layout;
            this.activity = context;
            this.listObjeto = listaObjeto;
        }

        @Override
        public int getCount()
        {
            return listObjeto.size();
        }

        @Override
        public Object getItem(int posicao)
        {
            return listObjeto.get(posicao);
        }

        @Override
        public long getItemId(int posicao)
        {
            // The item id is the same _id that getView writes into txtID.
            return listObjeto.get(posicao)._id;
        }

        @Override
        public View getView(int posicao, View view, ViewGroup parent)
        {
            View linha = view;
            classe oObjeto = listObjeto.get(posicao);

            // Only a null view is inflated, without attaching it to parent; a recycled row keeps
            // its existing views.
            if (linha == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            int cor;
            // Even positions get aps_corPar and odd ones get aps_corImpar.
            if (posicao % 2 == 0) {
                cor = ContextCompat.getColor(activity, R.color.aps_corPar);
            } else {
                cor = ContextCompat.getColor(activity, R.color.aps_corImpar);
            }

            TextView v;

            v = (TextView) linha.findViewById(R.id.txtID);
            // Appending "" turns the long _id into its decimal text, so 42 becomes "42", because
            // setText takes text. The null check allows layouts that lack txtID.
            if(v != null)
                v.setText(oObjeto._id + "");

            return linha;
        }// getView
    }// adapter
}
