/*
 * Defines the tbProdutoFoto table, whose rows link an image name, a url path, an order and a
 * descriptive text to an id_produto, and builds a query that lists the path and image name of
 * every row. classe has fields for these columns except chr_url_path, plus a Bitmap for the loaded
 * image. The adapter takes counts, items and ids from the list given to its constructor.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objProdutoFoto
{
    public static class classe implements Serializable
    {
        public long _id;
        public String id_produto_foto;
        public String id_produto;
        public String chr_imagem;
        public String int_ordem;
        public String chr_descritivo;

        /**
         * Not a table column; it holds the decoded image in memory beside the row's text fields.
         */
        public Bitmap bitmap;
    }

    /**
     * Gera a estrutura da tabela
     *
     * @return objeto Tabela
     */
    public Tabela create()
    {
        Tabela oTabela = new Tabela();
        oTabela.nome = "tbProdutoFoto";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        //Dados para tabela ProdutoFoto
        oCampo = new Campo();
        oCampo.nome = "id_produto_foto";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_produto";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "int_ordem";
        // Here int_ordem is declared with TIPO_TEXT, which matches the String field in classe.
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_imagem";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_url_path";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_descritivo";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    public static String sqlListaProdFotoPath()
    {
        // No where clause and no order by, so every photo row is returned, in whatever order the
        // database gives.
        String sql = "select chr_url_path, chr_imagem from tbProdutoFoto ";

        // The query text is passed to Session.log under a fixed tag before it is returned.
        Session.log("objProdFoto.sqlListaProdFotoPath", sql);

        return sql;
    }

    public static class adapter extends BaseAdapter
    {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        /**
         * Stores the activity, the layout resource and the caller's list by reference.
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
            // The item id is the row's _id field.
            return listObjeto.get(posicao)._id;
        }

        @Override
        public View getView(int posicao, View view, ViewGroup parent)
        {
            View linha = view;
            classe oObjeto = listObjeto.get(posicao);

            return linha;
        }// getView
    }// adapter
}
