/*
 * Defines the tbProduto table, builds the query that lists one category's products for one
 * locality together with the audit values for the chosen day, and shows the resulting rows in list
 * cells. sqlListaProduto reads Session.dt_dia_clicado as the audit date, so that field must be set
 * before the query is built. For each row, the adapter first turns null text fields into blanks in
 * place and fills blank fields from the second set of values. It then picks the pending, recorded
 * or synchronized look from id_auditoria and tags the yes and no buttons with the row object so
 * click handlers can read it back.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objProduto
{
    public static class classe implements Serializable
    {
        public long _id;
        /**
         * These fields start as "" rather than null, so the equals checks in getView work on rows
         * that were never filled. The fields ending in 2 are the fallback values that getView
         * copies in when the matching first field is blank.
         */
        public String chr_produto="", chr_imagem="", chr_codigo="", flo_preco="", int_estoque="", int_qtde_abast="", int_qtde_frente="";
        public String flo_preco2="", int_estoque2="", int_qtde_abast2="", int_qtde_frente2="";

        /**
         * These fields start as null. getView calls id_auditoria.equals, so whoever fills a row
         * must set id_auditoria, using "" for "no audit row".
         */
        public String id_produto,id_categoria,id_subcategoria,id_auditoria,int_ordem,id_fornecedor;
        /**
         * getView hands this directly to the icon view; a null bitmap leaves the icon empty.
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
        oTabela.nome = "tbProduto";

        Campo oCampo;

        oCampo = new Campo();
        oCampo.nome = "_id";
        oCampo.tipo = oCampo.TIPO_INTEGER_PRIMARY_KEY;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_produto";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_categoria";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_subcategoria";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_produto";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_codigo";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "chr_imagem";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        // chr_url_path has no field in classe; only sqlListaProdPath reads it, paired with
        // chr_imagem.
        oCampo.nome = "chr_url_path";
        oCampo.tipo = oCampo.TIPO_TEXT;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "int_ordem";
        oCampo.tipo = oCampo.TIPO_INTEGER;
        oTabela.addCampo(oCampo);

        oCampo = new Campo();
        oCampo.nome = "id_fornecedor";
        oCampo.tipo = oCampo.TIPO_INTEGER;
        oTabela.addCampo(oCampo);

        return oTabela;
    }

    // dobra as aspas simples para uso dentro de literal SQL
    private static String escapar(String valor)
    {
        // String.valueOf turns a null argument into the text "null" instead of throwing. Each
        // single quote is doubled, so a'b becomes a''b and stays inside the quoted SQL literal.
        return String.valueOf(valor).replace("'", "''");
    }

    public static String sqlListaProduto(String id_categoria, String id_localidade)
    {
        // Select principal
        String sql = "select distinct p.id_produto, p.id_categoria, p.id_subcategoria, p.chr_produto,  ";
        // distinct drops duplicate result rows that the joins can produce, for example when a
        // product has more than one matching tbProdutoLocalidade row.
        sql += "p.chr_imagem, p.int_ordem, p.id_fornecedor, au.id_auditoria, p.chr_codigo, ";
        sql += "au.flo_preco, au.int_estoque, au.int_qtde_abast, au.int_qtde_frente, au.dt_registro, au.dt_registro_roteiro ";
        sql += " from tbProduto p ";
        //produtos por localidade
        sql += " left join tbProdutoLocalidade pl on pl.id_produto = p.id_produto ";

        //registros do dia
        sql += " left join tbAuditoria au ";
        // A product with no audit row for this locality and day is still kept, with its au columns
        // null; the ordering and the adapter treat that as pending.
        sql += " on au.id_produto = p.id_produto ";
        sql += " and au.id_localidade='" + escapar(id_localidade) + "' ";
        // The day value from Session is inserted into the literal as it is, without going through
        // escapar.
        sql += " and au.dt_registro_roteiro ='" + Session.dt_dia_clicado + "' ";

        sql += " where p.id_categoria='" + escapar(id_categoria) + "' and pl.id_localidade='" + escapar(id_localidade) + "' ";
        // ifnull sorts a missing audit as if its id were 0, so pending rows group with rows whose
        // id is 0. Ties are then broken by int_ordem and by product name.
        sql += " order by ifnull(au.id_auditoria,0) asc, p.int_ordem, p.chr_produto"; // diferente de 0 (não gravado), sincronizado; igual a 0, gravado, não sincronizado; null, pendente.

        return sql;
    }
    public static String sqlListaProdPath()
    {
        // No filter and no ordering: every product row is returned, with its path and image name.
        String sql = "select chr_url_path, chr_imagem from tbProduto ";

        return sql;
    }

    public static class adapter extends BaseAdapter
    {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        /**
         * Stores the activity used for inflating, the layout resource for each row, and the
         * caller's list by reference.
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
            return listObjeto.get(posicao)._id;
        }

        @Override
        public View getView(int posicao, View view, ViewGroup parent)
        {
            View linha = view;
            classe oObjeto = listObjeto.get(posicao);

            // Only a null view is inflated; a recycled row may still show another product's state,
            // which the resets below clear.
            if (linha == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            // These lookups have no null check, so the layout must contain btnSim, btnNao, llPend,
            // llGrav, llSinc, llContainer and layoutSugestao, or getView throws
            // NullPointerException.
            Button btn = (Button) linha.findViewById(R.id.btnSim);
            btn.setTag(oObjeto);
            btn = (Button) linha.findViewById(R.id.btnNao);
            btn.setTag(oObjeto);


            TextView v;


            //titulo
            v = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
            if(v != null){
                // When the code is not blank, it goes on a second line under the name; for
                // example, name "Soap" with code "123" shows as "Soap\n123".
                String t = oObjeto.chr_produto;
                if(!oObjeto.chr_codigo.equals(""))
                    t += "\n" + oObjeto.chr_codigo;
                v.setText(t);
            }

            // Appending "" turns null into "null", which replace then removes, so null becomes "".
            // Any "null" inside real text is removed too. The row object itself is changed, so
            // binding it again gives the same result.
            oObjeto.flo_preco = (oObjeto.flo_preco+"").replace("null","");
            oObjeto.int_qtde_frente = (oObjeto.int_qtde_frente+"").replace("null","");
            oObjeto.int_estoque = (oObjeto.int_estoque+"").replace("null","");
            oObjeto.int_qtde_abast = (oObjeto.int_qtde_abast+"").replace("null","");

            oObjeto.flo_preco2 = (oObjeto.flo_preco2+"").replace("null","");
            oObjeto.int_qtde_frente2 = (oObjeto.int_qtde_frente2+"").replace("null","");
            oObjeto.int_estoque2 = (oObjeto.int_estoque2+"").replace("null","");
            oObjeto.int_qtde_abast2 = (oObjeto.int_qtde_abast2+"").replace("null","");

            // A blank first value takes the second one; for example, a null flo_preco with
            // flo_preco2 "4.99" shows 4.99. Because the row is changed in place, it keeps that
            // value afterwards.
            if (oObjeto.flo_preco.equals(""))
                oObjeto.flo_preco = oObjeto.flo_preco2 + "";

            if (oObjeto.int_qtde_frente.equals(""))
                oObjeto.int_qtde_frente= oObjeto.int_qtde_frente2 + "";

            if (oObjeto.int_estoque.equals(""))
                oObjeto.int_estoque = oObjeto.int_estoque2 + "";

            if (oObjeto.int_qtde_abast.equals(""))
                oObjeto.int_qtde_abast = oObjeto.int_qtde_abast2 + "";

            //preco
            v = (TextView) linha.findViewById(R.id.txtCelulaPreco);
            if(v != null) {
                v.setText(oObjeto.flo_preco);
            }
            //frente
            v = (TextView) linha.findViewById(R.id.txtCelulaFrente);
            if(v != null)
                v.setText(oObjeto.int_qtde_frente);
            //estoque
            v = (TextView) linha.findViewById(R.id.txtCelulaEstoque);
            if(v != null)
                v.setText(oObjeto.int_estoque);
            //abast
            v = (TextView) linha.findViewById(R.id.txtCelulaAbast);
            if(v != null)
                v.setText(oObjeto.int_qtde_abast);

            LinearLayout ls = (LinearLayout) linha.findViewById(R.id.layoutSugestao);

            ImageView img = (ImageView) linha.findViewById(R.id.imgIcone);
            if (img != null){
                img.setImageBitmap(oObjeto.bitmap);
            }

            ///controle

            LinearLayout llPendente, llGravado, llSincronizado, llContainer;
            llPendente = (LinearLayout) linha.findViewById(R.id.llPend);
            llGravado = (LinearLayout) linha.findViewById(R.id.llGrav);
            llSincronizado = (LinearLayout) linha.findViewById(R.id.llSinc);

            llContainer = (LinearLayout) linha.findViewById(R.id.llContainer);

            // All three state markers and the suggestion area are hidden, and the pending
            // background is set, before the state branch runs, so a recycled row never keeps
            // another product's markers.
            llPendente.setVisibility(View.GONE);
            llGravado.setVisibility(View.GONE);
            llSincronizado.setVisibility(View.GONE);

            ls.setVisibility(View.GONE);

            llContainer.setBackgroundResource(R.drawable.bg_shadow_pendente);


            // An empty id_auditoria means the left join found no audit row, so the row is pending.
            if(oObjeto.id_auditoria.equals("")){ // null, pendente
                llPendente.setVisibility(View.VISIBLE);
                // The suggestion area shows when any of flo_preco2 or the three quantities, taken
                // after the fallback above, is not blank; if all four are "", it stays hidden.
                if((oObjeto.flo_preco2+oObjeto.int_qtde_frente+oObjeto.int_estoque+oObjeto.int_qtde_abast).equals(""))
                    ls.setVisibility(View.GONE);
                else
                    ls.setVisibility(View.VISIBLE);
            }
            else if(oObjeto.id_auditoria.equals("0"))
            {   // diferente de 0 (não gravado), sincronizado
                // igual a 0, gravado, não sincronizado
                // null, pendente.
                llGravado.setVisibility(View.VISIBLE);
                llContainer.setBackgroundResource(R.drawable.bg_shadow_gravado);
            }
            else
            {   // Sincronizado
                // Any other id_auditoria value selects the synchronized marker and background.
                llSincronizado.setVisibility(View.VISIBLE);
                llContainer.setBackgroundResource(R.drawable.bg_shadow_sincronizado);
            }
            return linha;
        }// getView
    }// adapter
}
