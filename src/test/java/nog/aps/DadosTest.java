/*
 * Runs DataHelper, the SQL builders of the objeto classes, the list adapters and clsSpinn against
 * the app's real SQLite schema under Robolectric. One test sends every builder's query and command
 * through the database, so a wrong table or column name fails it. Another opens an older database
 * by hand to check how estruturar upgrades it, and runs the schema script on its own. The rest
 * reuse one row view across adapters, and pin how query, execQuery and spinnListagem render nulls
 * and errors.
 */
package nog.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nog.aps.objeto.*;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.clsSpinn;

/** The schema, DataHelper's calls, every objeto SQL builder and clsSpinn on the real schema. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    /**
     * Passing means each builder's SQL parses and names only tables and columns that exist; the
     * results are not checked, apart from the two asserts at the end.
     */
    @Test
    public void cadaConsultaEComandoDosObjetosRodaNoEsquemaReal() throws Exception {
        // comDados gives the stub server's tables for user 1, so the statements run on filled
        // tables rather than empty ones.
        DataHelper db = Apoio.comDados();
        // The audit object carries the product, location and route date that retornaIdAuditoria
        // and gravaAudHoje write into their SQL.
        objAuditoria.classe aud = new objAuditoria.classe();
        aud.id_produto = aud.id_localidade = "1";
        aud.dt_registro_roteiro = "2026-12-12";
        String[] consultas = {objAtividade.sqlAtiv(), objAtividade.enviaStatus(), objAtividade.ultimoCheck("1"),
                objAtividadeItem.sqlItem("1"), objAtividadeItem.qtdeItens("1"), objAtividadeItemConferencia.qtdeConferencia("1"),
                objAtividadeLaudo.sqlLaudos("1"), objAtividadeLaudo.sqlLaudoUnico(1L), objAtividadeLaudo.enviaLaudo(),
                objAuditoria.selectAudHoje("1", "1"), objAuditoria.retornaIdAuditoria(aud), objAuditoria.sqlUltimaAuditoria("1", "1"),
                objAuditoria.enviaAuditoria(), objAuditoriaConcorrente.enviaAuditoriaConcorrente(), objAuditoriaRoteiro.enviaAuditoriaRoteiro(),
                objAuditoriaRoteiro.sqlAuditoriaRoteiro("2026-12-12", "1"), objCategoria.sqlListaCategoria(), objCategoria.sqlQtdProduto("1", "1"),
                objCategoria.sqlQtdAuditada("1", "1"), objCheck.ultimoCheckHoje("1"), objCheck.enviaCheckPromotor(), objCheck.enviaCheckAtividade(),
                objCliente.sqlListaCliente(), objClienteEndereco.sqlListaClienteEndereco("1"), objClienteEndereco.sqlListaClienteEndereco2("1"),
                objConcorrente.selectConcProd("1", "1"), objCondicaoPgto.sqlListaCondicaoPgto(), objFoto.sqlListaFotoPontoExtra(),
                objFoto.sqlListaFotoAtividade("1"), objFoto.sqlListaFoto(), objFoto.sqlQtdeFoto("1", "1"),
                objFoto.sqlSelectFotoAtividadeAssinatura("1"), objMensagem.sqlMsg(), objMensagemRetorno.enviaRet(),
                objModulo.sqlListaModulo(), objModulo.carregaProduto(), objModulo.carregaPontoExtra(), objPedido.sqlListaPedido("1"),
                objPedidoHistorico.sqlListaPedidoHistorico("1"), objPedidoItem.sqlListaPedidoItem("1"), objPontoExtra.sqlListaPontoExtra(),
                objPrefs.sql(""), objProduto.sqlListaProduto("1", "1"), objProduto.sqlListaProdPath(), objProdutoFoto.sqlListaProdFotoPath(),
                objProdutoLocalidade.nivelRuptura("1", "1"), objRoteiro.sqlRoteiroDia("seg"), objTransportadora.sqlListaTransportadora(), objUsuario.sqlUsuario()};
        // The returned rows are thrown away; only running each statement matters here.
        for (String sql : consultas) db.query(sql);
        // Some builders run twice with different first arguments, so more than one form of their
        // statement reaches SQLite; the apostrophe in o'k must still come out as valid SQL.
        String[] comandos = {objAtividade.updFechaAtividade("1"), objAtividadeItemConferencia.insertConferencia("1", "1"),
                objAtividadeItemConferencia.deleteConferencia("1", "1"), objAuditoria.gravaAudHoje("", aud), objAuditoria.gravaAudHoje("0", aud),
                objAuditoriaConcorrente.insAuditoriaConcorrente("1", "1", "1", "5"), objAuditoriaConcorrente.delAuditoriaConcorrente("1", "1"),
                objAuditoriaRoteiro.gravaAuditoriaRoteiro("2026-12-12", "1", "o'k", "0"), objAuditoriaRoteiro.gravaAuditoriaRoteiro("2026-12-12", "1", "ok", "9"),
                objCheck.fazCheckPromotor("1", "in", "0, 0"), objCheck.fazCheckAtividade("1", "in", "0, 0"), objFoto.sqlInsertFotoPontoExtra(),
                objFoto.sqlInsertFotoAtividade("1"), objFoto.sqlInsertFotoAtividadeAssinatura("1"), objFoto.sqlDeleteFotoAtividadeAssinatura("1"),
                objLocalidade.checkLocalidade("1", "seg", "2026-12-12"), objLocalidade.checkLocalidade("1", "", "2026-12-12"),
                objMensagem.updVisualizacao("1"), objMensagemRetorno.insRetorno("1"), objMensagemRetorno.delRetorno("1")};
        // Commands run in array order, so later ones act on the rows that earlier ones wrote.
        for (String sql : comandos) db.execSQL(sql);
        // After all commands, activity 1 must be left with status e.
        assertEquals("e", db.execQuery("select fl_status from tbAtividade where id_atividade='1'"));
        // execQuery joins rows with |, so the single value ok also shows that tbAuditoriaRoteiro
        // holds one row after both gravaAuditoriaRoteiro calls.
        assertEquals("ok", db.execQuery("select chr_observacao from tbAuditoriaRoteiro"));
    }

    @Test
    public void chavePrimariaFicaForaDoInsertEEstruturarAcrescentaColunasQueFaltam() {
        // Session.str_db is read on the next line, so the structure check runs first.
        Session.verificaEstrutura();
        // A database is written by hand at user version 1, with a tbPrefs that has only two
        // columns, so DataHelper meets it as an existing database that lacks later columns.
        SQLiteDatabase velho = RuntimeEnvironment.getApplication().openOrCreateDatabase(Session.str_db, 0, null);
        velho.execSQL("create table tbPrefs (_id INTEGER PRIMARY KEY, chr_tabela TEXT)");
        velho.setVersion(1);
        // The handle is closed so that DataHelper opens the file on its own.
        velho.close();

        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        db.estruturar();
        // estruturar must add the missing dt_ultimo_sinc column to the existing table, and it
        // shows in the create statement that SQLite stores.
        assertTrue(db.execQuery("select sql from sqlite_master where tbl_name='tbPrefs'").contains("dt_ultimo_sinc TEXT"));
        // New tables begin with an _id INTEGER PRIMARY KEY, which SQLite fills in itself.
        assertTrue(db.execQuery("select sql from sqlite_master where tbl_name='tbProduto'").contains("(_id INTEGER PRIMARY KEY,id_produto TEXT,"));
        // Neither insert names _id, so SQLite numbers the rows 1 and 2; the int_ordem left out of
        // the second insert reads back as null in execQuery's text, where ; separates columns and
        // | separates rows.
        db.execSQL("insert into tbProduto (id_produto, int_ordem) values ('9', 3)");
        db.execSQL("insert into tbProduto (id_produto) values ('8')");
        assertEquals("1;9;3|2;8;null", db.execQuery("select _id, id_produto, int_ordem from tbProduto order by _id"));

        // An in-memory database tests the schema script alone: splitting it on ; must give exactly
        // one create per tb table, so any piece that makes no tb table breaks the count.
        SQLiteDatabase novo = SQLiteDatabase.create(null);
        String[] tabelas = DataHelper.schema.Create().split(";");
        for (String sql : tabelas) novo.execSQL(sql);
        assertEquals(tabelas.length, DatabaseUtils.longForQuery(novo, "select count(*) from sqlite_master where name like 'tb%'", null));
    }

    // rows that a list reuses: each adapter clears what the row showed before
    @Test
    public void linhaRecicladaNaoGuardaOQueOutroItemMostrou() {
        // Only a context is needed; one LinearLayout with the three image ids the adapters look up
        // is passed as the convertView to every adapter below.
        Activity tela = Robolectric.setupActivity(Activity.class);
        LinearLayout linha = new LinearLayout(tela);
        for (int id : new int[]{R.id.imgConferido, R.id.imgSinc, R.id.imgIcone}) {
            ImageView img = new ImageView(tela);
            img.setId(id);
            linha.addView(img);
        }
        objAtividadeItem.classe conferido = new objAtividadeItem.classe(), pendente = new objAtividadeItem.classe();
        conferido.fl_conferido = "s";
        pendente.fl_conferido = "";
        objAtividadeItem.adapter itens = new objAtividadeItem.adapter(tela, 0, Arrays.asList(conferido, pendente));
        // The row first shows the checked item and is then handed back as convertView for the
        // pending one; an image left on imgConferido means the second getView did not clear it.
        itens.getView(1, itens.getView(0, linha, null), null);
        assertNull(((ImageView) linha.findViewById(R.id.imgConferido)).getDrawable());

        objAtividadeLaudo.classe novo = new objAtividadeLaudo.classe(), enviado = new objAtividadeLaudo.classe();
        novo.id_atividade_laudo = "";
        enviado.id_atividade_laudo = "4";
        novo.chr_laudo = enviado.chr_laudo = "ok";
        objAtividadeLaudo.adapter laudos = new objAtividadeLaudo.adapter(tela, 0, Arrays.asList(novo, enviado));
        // The report with id 4 is drawn second into the same row, and imgSinc must end up VISIBLE
        // whatever the first item left.
        laudos.getView(1, laudos.getView(0, linha, null), null);
        assertEquals(View.VISIBLE, linha.findViewById(R.id.imgSinc).getVisibility());

        objModulo.classe modulo = new objModulo.classe();
        modulo.chr_link = "pontosextra.html"; // as carregaPontoExtra looks it up
        new objModulo.adapter(tela, 0, Arrays.asList(modulo)).getView(0, linha, null);
        // TelasTest.imagem reads the resource an icon was created from, so this link must pick the
        // maquina drawable.
        assertEquals(R.drawable.maquina, TelasTest.imagem(linha, R.id.imgIcone));
    }

    @Test
    public void queryTrocaNuloPorVazioEExecQueryJuntaLinhasEColunas() throws Exception {
        // logado builds the schema and a user but no categories, so only the two rows inserted
        // here exist.
        DataHelper db = Apoio.logado();
        db.execSQL("insert into tbCategoria (id_categoria, chr_categoria) values ('1', 'Bebidas')");
        db.execSQL("insert into tbCategoria (id_categoria) values ('2')");
        // query turns SQL NULL into an empty string, while execQuery writes it as null; the second
        // row shows both.
        ArrayList<ArrayList<String>> linhas = db.query("select id_categoria, chr_categoria from tbCategoria order by id_categoria");
        assertEquals("[[1, Bebidas], [2, ]]", linhas.toString());
        assertEquals("1;Bebidas|2;null", db.execQuery("select id_categoria, chr_categoria from tbCategoria order by id_categoria"));
        // For an unknown column, execQuery returns the exception's text instead of throwing.
        assertTrue(db.execQuery("select nada from tbCategoria").startsWith("android.database.sqlite.SQLiteException"));

        // spinnListagem takes the first column as id and the second as titulo, and a null name
        // becomes empty; the third column is selected but not checked.
        List<clsSpinn.classe> itens = clsSpinn.spinnListagem(RuntimeEnvironment.getApplication(), "select id_categoria, chr_categoria, int_ordem from tbCategoria order by id_categoria");
        assertEquals(2, itens.size());
        assertEquals("1", itens.get(0).id);
        assertEquals("Bebidas", itens.get(0).titulo);
        assertEquals("", itens.get(1).titulo);
        // getItemId gives the numeric form of the item's string id, so position 1 gives 2; a null
        // context is enough for this call.
        assertEquals(2, new clsSpinn.adapter(null, 0, itens).getItemId(1));
    }
}
