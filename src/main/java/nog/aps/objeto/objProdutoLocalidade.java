/*
 * Defines the tbProdutoLocalidade table, which links an id_produto to an id_localidade and stores
 * a maximum price, a minimum price and a minimum stock as text for each link. It also builds the
 * query that reads the minimum stock for one pair. objProduto's listing query joins this table to
 * keep only the products linked to a locality. The nested row type and adapter follow the same
 * per-table layout as the other classes here.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objProdutoLocalidade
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
        oTabela.nome = "tbProdutoLocalidade";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_produto_localidade";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_produto";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_localidade";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        // Prices and minimum stock are stored as TIPO_TEXT, so a reader gets strings and must
        // convert them to numbers itself.
        oCampo.nome = "chr_preco_max";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_preco_min";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_estoque_min";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    // dobra as aspas simples para uso dentro de literal SQL
    private static String escapar(String valor)
    {
        // String.valueOf turns null into the text "null", and each single quote is doubled, so a'b
        // becomes a''b and the value stays inside its quoted literal.
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * sql que busca o nível de ruptura baseado na localidade e produto informados
     *
     */
    public static String nivelRuptura(String id_localidade, String id_produto)
    {
        // The result has one chr_estoque_min text value, or no row when the pair is not linked;
        // callers must handle the empty case.
        String sql = "select chr_estoque_min from tbProdutoLocalidade ";

        // Both ids are compared as quoted text, matching their TEXT columns.
        sql += " where id_localidade='" + escapar(id_localidade) + "'";
        sql += " and id_produto='" + escapar(id_produto) + "'";
        // If the same pair appears more than once, Limit 1 returns one of those rows, and with no
        // order by it is not specified which.
        sql += " Limit 1 ";

        return sql;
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
