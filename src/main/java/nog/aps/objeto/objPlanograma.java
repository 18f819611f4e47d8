/*
 * Defines the schema of the tbPlanograma table for the app's SQL layer through create, which
 * returns a Tabela with an integer primary key, three text id columns, a text image column and an
 * integer order column. A nested Serializable row type and a BaseAdapter subclass sit beside it,
 * following the same per-table layout as the other classes in this package.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objPlanograma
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
    public Tabela create()
    {
        // Each call builds a new Tabela; fields are added in the order of the addCampo calls
        // below.
        Tabela oTabela = new Tabela();
        oTabela.nome = "tbPlanograma";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        // Only _id gets the primary-key type; every other column here is text except int_ordem.
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        //Dados para tabela Planograma
        oCampo = new Campo();
        oCampo.nome = "id_planograma";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_localidade";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_categoria";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_imagem";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "int_ordem";
        oCampo.tipo = oCampo.TIPO_INTEGER;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    public static class adapter extends BaseAdapter
    {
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
    }// adapter
}
