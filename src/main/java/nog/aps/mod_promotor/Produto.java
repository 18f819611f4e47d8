/*
 * Lists the products of the chosen category (Session.id_categoria) at the chosen place
 * (Session.id_localidade). Each product is paired with its last audit values as a suggestion. Sim
 * saves those suggested values as the audit for the day and rebuilds the list. Não, or a tap on
 * the row, puts the product in Session and opens ProdutoDetalhe. onRestart rebuilds the list as
 * well, so coming back from the detail screen shows fresh data.
 */
package nog.aps.mod_promotor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nog.aps.R;
import nog.aps.objeto.objAuditoria;
import nog.aps.objeto.objProduto;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.TelaMenu;
import nog.aps.suporte.Util;

/**
 * Produtos da categoria na localidade, cada um com a última auditoria como sugestão; Sim grava a
 * sugestão como auditoria do dia, Não (ou tocar na linha) abre ProdutoDetalhe.
 */
public class Produto extends TelaMenu {

    DataHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.produto_activity);
        setTitle(Session.chr_categoria);
        db = new DataHelper(this);
        telaListagem();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        telaListagem();
    }

    public void telaListagem() {
        ListView listagem = (ListView) findViewById(R.id.listView);
        List<objProduto.classe> list = new ArrayList<>();
        // Columns 0 to 12 are read by position and must follow the query's column order.
        for (ArrayList<String> row : db.query(objProduto.sqlListaProduto(Session.id_categoria, Session.id_localidade))) {
            objProduto.classe classe = new objProduto.classe();
            classe.id_produto = row.get(0);
            classe.id_categoria = row.get(1);
            classe.id_subcategoria = row.get(2);
            classe.chr_produto = row.get(3);
            classe.chr_imagem = row.get(4);
            classe.int_ordem = row.get(5);
            classe.id_fornecedor = row.get(6);
            classe.id_auditoria = row.get(7);
            classe.chr_codigo = row.get(8);
            classe.flo_preco = row.get(9);
            classe.int_estoque = row.get(10);
            classe.int_qtde_abast = row.get(11);
            classe.int_qtde_frente = row.get(12);

            // Runs one more query per product and uses only its first row. With no earlier audit,
            // this code leaves the four suggestion fields ending in 2 unset.
            ArrayList<ArrayList<String>> ultima = db.query(objAuditoria.sqlUltimaAuditoria(Session.id_localidade, classe.id_produto));
            if (!ultima.isEmpty()) {
                classe.flo_preco2 = ultima.get(0).get(0);
                classe.int_estoque2 = ultima.get(0).get(1);
                classe.int_qtde_abast2 = ultima.get(0).get(2);
                classe.int_qtde_frente2 = ultima.get(0).get(3);
            }

            // Decodes the image at full size, and only when the file exists. A missing file leaves
            // bitmap unset, but the row is still listed.
            File imagem = new File(Session.str_path_produto + classe.chr_imagem);
            if (imagem.isFile()) classe.bitmap = BitmapFactory.decodeFile(imagem.getPath());
            list.add(classe);
        }
        if (list.isEmpty()) Util.Toast(context, "Não há produtos desta categoria na localidade.");

        listagem.setAdapter(new objProduto.adapter(this, R.layout.produto_celula, list));
        listagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is the objProduto.classe built above.
                abreProduto((objProduto.classe) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * ProdutoDetalhe is started without extras; these Session fields are what carries the chosen
     * product to it.
     */
    public void abreProduto(objProduto.classe classe) {
        Session.classe_produto = classe;
        Session.id_produto = classe.id_produto;
        Session.chr_produto = classe.chr_produto;
        startActivity(new Intent(context, ProdutoDetalhe.class));
    }

    // Sim: a sugestão (última auditoria) vale como auditoria do dia
    public void clickSim(View v) {
        // The Sim button must carry its row's objProduto.classe as its tag.
        objProduto.classe classe = (objProduto.classe) v.getTag();
        objAuditoria.classe aud = new objAuditoria.classe();
        aud.flo_preco = classe.flo_preco2;
        aud.int_estoque = classe.int_estoque2;
        aud.int_qtde_abast = classe.int_qtde_abast2;
        aud.int_qtde_frente = classe.int_qtde_frente2;
        aud.chr_observacao = "";
        aud.id_produto = classe.id_produto;
        aud.id_localidade = Session.id_localidade;
        // The event date is today. The route date is Session.dt_dia_clicado, which Roteiro also
        // sets to today.
        aud.dt_registro_evento = Util.hoje("yyyy-MM-dd");
        aud.dt_registro_roteiro = Session.dt_dia_clicado;
        // Looks up the audit id first, then gravaAudHoje builds the write statement from that id
        // and the values.
        String id_auditoria = db.execQuery(objAuditoria.retornaIdAuditoria(aud));
        db.execSQL(objAuditoria.gravaAudHoje(id_auditoria, aud));
        // Rebuilds the whole list from the database after the write.
        telaListagem();
    }

    /**
     * Não opens the same detail screen as a tap on the row, using the product in the button's tag.
     */
    public void clickNao(View v) {
        abreProduto((objProduto.classe) v.getTag());
    }

    public void etapa(View v) {
        Session.alertEtapa(context, v);
    }
}
