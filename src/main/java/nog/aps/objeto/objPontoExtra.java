/*
 * Defines the tbPontoExtra table, the query that lists all of its rows, and an adapter that shows
 * a list of classe rows in list cells. The classe fields match the columns the query selects. The
 * adapter reads only the list it got at construction, so that list must be filled before the list
 * view asks for rows.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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

public class objPontoExtra
{
    public static class classe implements Serializable
    {
        public long _id;
        public String id_ponto_extra;
        public String id_localidade;
        public String chr_ponto_extra;
        public String int_ordem;
    }

    /**
     * Gera a estrutura da tabela
     *
     * @return objeto Tabela
     */
    public Tabela create()
    {
        Tabela oTabela = new Tabela();
        oTabela.nome = "tbPontoExtra";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_ponto_extra";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_localidade";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_ponto_extra";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "int_ordem";
        oCampo.tipo = oCampo.TIPO_INTEGER;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    public static String sqlListaPontoExtra()
    {
        // Rows are ordered by int_ordem and then by chr_ponto_extra, so rows with equal int_ordem
        // appear alphabetically. There is no where clause, so rows from every id_localidade are
        // returned.
        String sql = "select id_ponto_extra, chr_ponto_extra, id_localidade, int_ordem  from tbPontoExtra order by int_ordem, chr_ponto_extra ";

        // Logs the query at info level under a fixed tag before returning it.
        Log.i("objPtEx.sqlListaPtEx", sql);

        return sql;
    }

    public static class adapter extends BaseAdapter
    {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        /**
         * Stores the activity used for inflating and color lookup, the layout resource inflated
         * for each row, and the caller's list by reference, so later changes to that list show up
         * once the adapter is notified.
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
            // The item id is the row's _id field, whatever value filled it.
            return listObjeto.get(posicao)._id;
        }

        @Override
        public View getView(int posicao, View view, ViewGroup parent)
        {
            View linha = view;
            classe oObjeto = listObjeto.get(posicao);

            // A recycled row is reused as it is, and only a null view is inflated. Passing false
            // keeps the new view from being attached to parent, because the list view attaches it
            // itself.
            if (linha == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            TextView v;
            int cor;
            // Even positions get aps_corPar and odd ones get aps_corImpar; position 3, for
            // example, gives 3 % 2 == 1 and so aps_corImpar.
            if (posicao % 2 == 0) {
                cor = ContextCompat.getColor(activity, R.color.aps_corPar);
            } else {
                cor = ContextCompat.getColor(activity, R.color.aps_corImpar);
            }

            //titulo
            v = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
            // The null checks let the same adapter work with layouts that lack the title or the
            // subtitle view.
            if(v != null)
                v.setText(oObjeto.chr_ponto_extra);

            // subtitulo fica vazio
            v = (TextView) linha.findViewById(R.id.txtCelulaSubtitulo);
            if(v != null) {
                // The subtitle is cleared explicitly because a recycled row may still hold text
                // from an earlier binding.
                v.setText("");
            }

            return linha;
        }// getView
    }// adapter
}
