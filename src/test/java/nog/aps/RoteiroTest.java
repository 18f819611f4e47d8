/*
 * Covers the promoter flow under Robolectric with Brazilian Portuguese resources. Roteiro picks a
 * location into Session, and CategoriaCheck runs check-in, break and check-out and gates the
 * categories behind check-in. Modulo opens products and extra points, Produto and ProdutoDetalhe
 * write the day's audit, and PontoExtra leads to FotoAlbum and the camera. The @Before method
 * seeds the stub's tables and fills the Session fields these screens read, so each test starts
 * directly at the screen it checks. Screens that speak help first start a voice data check, which
 * proxima skips and some tests answer by hand.
 */
package nog.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import nog.aps.mod_promotor.CategoriaCheck;
import nog.aps.mod_promotor.Modulo;
import nog.aps.mod_promotor.PontoExtra;
import nog.aps.mod_promotor.Produto;
import nog.aps.mod_promotor.ProdutoDetalhe;
import nog.aps.mod_promotor.Roteiro;
import nog.aps.objeto.objProduto;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

/** The route, check-in and check-out, modules, product audit, extra points and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RoteiroTest {

    DataHelper db;
    /**
     * Today's date, in the format the tables store; it is used both to seed rows and to match
     * them.
     */
    String hoje = Util.hoje("yyyy-MM-dd");

    @Before
    public void loja() throws Exception {
        // Each test gets a new database, filled from the stub's data files for user 1.
        db = Apoio.comDados();
        // Non-zero coordinates count as a GPS fix; semGpsAvisaEFecha sets latitude to 0 to get the
        // warning instead.
        Session.latitude = "-23.55";
        Session.longitude = "-46.63";
        // With both rules at SIM, CategoriaCheck gates on check-in and shows the break button that
        // the check tests press.
        Session.chr_regra_CheckIn = "SIM";
        Session.chr_regra_BotaoIntervalo = "SIM";
        Session.id_localidade = "1";
        Session.chr_localidade = "Mercado Central";
        Session.dt_dia_clicado = hoje;
        // Roteiro.DIAS is indexed by DAY_OF_WEEK minus 1 (Sunday is 1, so index 0), which gives
        // the day label that the route and tbLocalidade.fl_incheck use.
        Session.str_dia_semana = Roteiro.DIAS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        Session.id_categoria = "1";
        Session.chr_categoria = "Bebidas";
    }

    /**
     * Builds a new row from the list's adapter with no convertView, so it shows the adapter's
     * current data rather than what the ListView last drew.
     */
    static View linha(Activity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Clicks an item by handing the listener a newly built row, with the position passed as both
     * position and id.
     */
    static void toca(Activity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        lv.performItemClick(linha(a, i), i, i);
    }

    // the last screen opened, past the voice data checks
    static String proxima(Activity a) {
        // Voice data check intents are skipped in a loop, since a screen may queue them ahead of
        // the start under test; null means nothing else was started.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(i.getAction()));
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Returns the drawable resource the button's image was created from, so states can be compared
     * against R.drawable ids.
     */
    static int imagem(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void roteiroListaAsLojasDeHojeMarcaAVisitadaEAbreACategoria() {
        // Location 2 is marked as checked on today's weekday and date, so its row should show
        // imgCheck and the other row should not.
        db.execSQL("update tbLocalidade set fl_incheck='" + Session.str_dia_semana + "', dt_check='" + hoje + "' where id_localidade='2'");
        // Cleared so that the location fields asserted after the touch can only come from the row.
        Session.id_localidade = "";
        Roteiro roteiro = Robolectric.setupActivity(Roteiro.class);
        // The stub data puts two locations on today's route, with the checked one in the second
        // row.
        assertEquals(2, ((ListView) roteiro.findViewById(R.id.listView)).getCount());
        assertEquals(View.GONE, linha(roteiro, 0).findViewById(R.id.imgCheck).getVisibility());
        assertEquals(View.VISIBLE, linha(roteiro, 1).findViewById(R.id.imgCheck).getVisibility());

        // Touching a row copies its id, name, address and coordinates into Session, keeps today as
        // the chosen day, and opens CategoriaCheck.
        toca(roteiro, 1);
        assertEquals("2", Session.id_localidade);
        assertEquals("Supermercado Bom Preço", Session.chr_localidade);
        assertEquals("Av. Brasil, 2500", Session.chr_endereco);
        assertEquals("-23.5610, -46.6560", Session.chr_coordenada);
        assertEquals(hoje, Session.dt_dia_clicado);
        assertEquals(CategoriaCheck.class.getName(), proxima(roteiro));

        // etapa01r on the route screen answers with the selection warning.
        roteiro.findViewById(R.id.etapa01r).performClick();
        assertEquals("Você deve selecionar uma localidade para continuar para a próxima fase", InicioTest.mensagemDoDialogo());
    }

    // the check button's dialog, answered yes
    static void marca(CategoriaCheck tela, int botao) {
        tela.findViewById(botao).performClick();
        Apoio.confirma();
    }

    @Test
    public void checkInIntervaloECheckOutSeguemAMaquinaDeEstados() {
        // The first button carries check-in or check-out and the second carries the break; their
        // images show the current state.
        CategoriaCheck tela = Robolectric.setupActivity(CategoriaCheck.class);
        ImageButton ck1 = (ImageButton) tela.findViewById(R.id.btnCheck1), ck2 = (ImageButton) tela.findViewById(R.id.btnCheck2);
        // Before any check the first button offers check-in, and the break is shown as forbidden.
        assertEquals(R.drawable.checkin, imagem(ck1));
        assertEquals(R.drawable.almoco_proibido, imagem(ck2));

        marca(tela, R.id.btnCheck2); // no break before check-in
        // The refused break writes no tbCheck row.
        assertEquals("", db.execQuery("select fl_check from tbCheck"));

        // Check-in turns the first button into check-out, enables the break, and stamps the
        // location with today's weekday and date.
        marca(tela, R.id.btnCheck1);
        assertEquals(R.drawable.checkout, imagem(ck1));
        assertEquals(R.drawable.almoco_verde, imagem(ck2));
        assertEquals(Session.str_dia_semana + ";" + hoje, db.execQuery("select fl_incheck, dt_check from tbLocalidade where id_localidade='1'"));

        // During the break, check-out is shown disabled and pressing it is refused; pressing the
        // break again ends it and enables check-out again.
        marca(tela, R.id.btnCheck2);
        assertEquals(R.drawable.checkout_desabilitado, imagem(ck1));
        assertEquals(R.drawable.almoco_vermelho, imagem(ck2));
        marca(tela, R.id.btnCheck1); // no check-out during the break
        marca(tela, R.id.btnCheck2);
        assertEquals(R.drawable.checkout, imagem(ck1));
        // Check-out returns the first button to check-in and sets the prompt for entering the
        // location again.
        marca(tela, R.id.btnCheck1);
        assertEquals(R.drawable.checkin, imagem(ck1));
        assertEquals("Confirma entrada novamente na localidade?", Session.str_proximo_check_titulo);

        // Newest first, the rows read check-out, break end, break start and check-in, all with
        // id_check 0, the value rows get when written on the device; the refused presses added
        // nothing.
        assertEquals("out|out2|in2|in", db.execQuery("select fl_check from tbCheck where id_localidade='1' and id_check='0' order by _id desc"));
        // After check-out, the location's flag is back to no and its date is null.
        assertEquals("no;null", db.execQuery("select fl_incheck, dt_check from tbLocalidade where id_localidade='1'"));
    }

    @Test
    public void categoriasResumemAAuditoriaEExigemOCheckIn() {
        // One audit row and one photo for product 1, category 1 and today; with two products in
        // the category, the summary reads 1 de 2 and 50%.
        db.execSQL("insert into tbAuditoria (id_auditoria, id_produto, id_localidade, dt_registro_roteiro) values ('0', '1', '1', '" + hoje + "')");
        db.execSQL("insert into tbFoto (id_foto, id_localidade, id_categoria, dt_registro) values ('0', '1', '1', '" + hoje + "')");
        CategoriaCheck tela = Robolectric.setupActivity(CategoriaCheck.class);
        View bebidas = linha(tela, 0);
        assertEquals("Bebidas", ((TextView) bebidas.findViewById(R.id.txtCelulaTitulo)).getText().toString());
        assertEquals("Auditoria: 1 de 2", ((TextView) bebidas.findViewById(R.id.txtCelulaSubtitulo)).getText().toString());
        assertEquals("50%", ((TextView) bebidas.findViewById(R.id.txtID)).getText().toString());
        assertEquals("1", ((TextView) bebidas.findViewById(R.id.qtdeFoto)).getText().toString());

        // Without a check-in, touching a category shows the warning and starts nothing.
        toca(tela, 0);
        assertEquals("Você só pode acessar se fizer o Check-in antes.", InicioTest.mensagemDoDialogo());
        assertNull(proxima(tela));

        // After check-in, touching the second category stores its id and opens Modulo.
        marca(tela, R.id.btnCheck1);
        toca(tela, 1);
        assertEquals("2", Session.id_categoria);
        assertEquals(Modulo.class.getName(), proxima(tela));
    }

    @Test
    public void observacaoGravadaVoltaNaTelaEOMapaAbreOEndereco() {
        Session.chr_endereco = "Rua das Flores, 100";
        CategoriaCheck tela = Robolectric.setupActivity(CategoriaCheck.class);
        ((EditText) tela.findViewById(R.id.txtObs)).setText("Gôndola sem etiqueta");
        // gravaObs is called directly as a click handler with a null view.
        tela.gravaObs(null);
        ((EditText) tela.findViewById(R.id.txtObs)).setText("Gôndola sem etiqueta; suja");
        tela.gravaObs(null); // the day's unsent row is updated, not doubled
        Robolectric.setupActivity(CategoriaCheck.class);
        CategoriaCheck outra = Robolectric.setupActivity(CategoriaCheck.class);
        // A new screen reads the saved observation back into txtObs.
        assertEquals("Gôndola sem etiqueta; suja", ((EditText) outra.findViewById(R.id.txtObs)).getText().toString());
        // A single row with id 0 for location 1 and today, so the second save updated the first
        // row.
        assertEquals("0;1;" + hoje, db.execQuery("select id_auditoria_roteiro, id_localidade, dt_registro from tbAuditoriaRoteiro"));
        db.execSQL("update tbAuditoriaRoteiro set id_auditoria_roteiro='5'"); // as a sync leaves it
        CategoriaCheck depois = Robolectric.setupActivity(CategoriaCheck.class);
        // Once the row carries another id, saving again returns the id to 0 and still leaves one
        // row.
        depois.gravaObs(null);
        assertEquals("0;Gôndola sem etiqueta; suja", db.execQuery("select id_auditoria_roteiro, chr_observacao from tbAuditoriaRoteiro"));

        // waze opens a view intent whose geo query is the address in Session.chr_endereco.
        outra.waze(null);
        Intent mapa = shadowOf(outra).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals("geo://?q=Rua das Flores, 100", mapa.getData().toString());
    }

    @Test
    public void semGpsAvisaEFecha() {
        // A latitude of 0 counts as having no fix; confirming the warning closes the screen.
        Session.latitude = "0";
        CategoriaCheck tela = Robolectric.setupActivity(CategoriaCheck.class);
        assertTrue(InicioTest.mensagemDoDialogo().startsWith("Você precisa ligar seu GPS para poder fazer o Check-in."));
        Apoio.confirma();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void moduloAbreProdutosEPontosExtrasEFalaAAjuda() {
        Modulo tela = Robolectric.setupActivity(Modulo.class);
        // Each click starts its screen; proxima passes over the voice check the screen may have
        // queued first.
        tela.clickProduto(null);
        assertEquals(Produto.class.getName(), proxima(tela));
        tela.clickPontoExtra(null);
        assertEquals(PontoExtra.class.getName(), proxima(tela));

        // Spoken help takes three steps: the voice data check result, the engine's onInit, and
        // then the speech; a second check result, for the next help, shuts the first engine down.
        tela.clickProdutoSom(null);
        Intent verifica = shadowOf(tela).getNextStartedActivityForResult().intent;
        shadowOf(tela).receiveResult(verifica, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voz.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        assertEquals("Este módulo permite que você faça a coleta de preços, abastecimento e frente dos produtos desta localidade",
                voz.getLastSpokenText());
        shadowOf(tela).receiveResult(verifica, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null); // the next help
        assertTrue(voz.isShutdown());
    }

    @Test
    public void produtosMostramSugestaoEImagemESimGravaASugestaoComoAuditoriaDoDia() throws Exception {
        // The image is copied into the product folder, so the first product's row loads a bitmap.
        Files.copy(new File("stubs/dados/imagens/p1.png").toPath(), new File(Session.str_path_produto + "p1.png").toPath());
        // An earlier audit of product 1 supplies the suggestion shown in its pending row: price
        // 7,49, stock 20, restock 6 and front 3.
        db.execSQL("insert into tbAuditoria (id_auditoria, flo_preco, int_estoque, int_qtde_abast, int_qtde_frente, id_produto, id_localidade, dt_registro_roteiro) "
                + "values ('7', '7,49', '20', '6', '3', '1', '1', '2026-01-05')");
        Produto tela = Robolectric.setupActivity(Produto.class);
        ListView lv = (ListView) tela.findViewById(R.id.listView);
        assertEquals(2, lv.getCount());
        objProduto.classe cola = (objProduto.classe) lv.getItemAtPosition(0);
        assertEquals("Refrigerante Cola 2L", cola.chr_produto);
        assertNotNull(cola.bitmap);
        View linha = linha(tela, 0);
        assertEquals(View.VISIBLE, linha.findViewById(R.id.llPend).getVisibility());
        assertEquals("7,49", ((TextView) linha.findViewById(R.id.txtCelulaPreco)).getText().toString());

        // Sim copies the suggestion into a new audit row for today with id 0, and the product then
        // shows as saved in the second row.
        linha.findViewById(R.id.btnSim).performClick();
        assertEquals("0;7,49;20;6;3", db.execQuery("select id_auditoria, flo_preco, int_estoque, int_qtde_abast, int_qtde_frente from tbAuditoria where dt_registro_roteiro='" + hoje + "'"));
        assertEquals(View.VISIBLE, linha(tela, 1).findViewById(R.id.llGrav).getVisibility());

        // Não on the row that is now first, product 2, opens the detail screen; touching the
        // second row selects product 1 and its full object.
        linha(tela, 0).findViewById(R.id.btnNao).performClick();
        assertEquals(ProdutoDetalhe.class.getName(), proxima(tela));
        assertEquals("2", Session.id_produto);
        toca(tela, 1);
        assertEquals("1", Session.id_produto);
        assertEquals("Refrigerante Cola 2L", Session.classe_produto.chr_produto);
    }

    /**
     * Touches a product row and builds the detail screen from the intent that touch started.
     */
    static ProdutoDetalhe detalhe(Produto lista, int i) {
        toca(lista, i);
        return Robolectric.buildActivity(ProdutoDetalhe.class, shadowOf(lista).getNextStartedActivity()).setup().get();
    }

    @Test
    public void auditoriaComMascaraRupturaEConcorrentesGravaEAtualizaOMesmoDia() {
        Produto lista = Robolectric.setupActivity(Produto.class);
        ProdutoDetalhe tela = detalhe(lista, 0);
        // The stock buttons fill fixed amounts: Alto gives 24, and Médio, labelled 1 a 12, gives
        // 12.
        assertEquals("1 a 12", ((Button) tela.findViewById(R.id.btnMedio)).getText().toString());
        tela.findViewById(R.id.btnAlto).performClick();
        assertEquals("24", ((EditText) tela.findViewById(R.id.txtEstoque)).getText().toString());
        tela.findViewById(R.id.btnMedio).performClick();
        assertEquals("12", ((EditText) tela.findViewById(R.id.txtEstoque)).getText().toString());

        ((EditText) tela.findViewById(R.id.txtQtde)).setText("6");
        ((EditText) tela.findViewById(R.id.txtFrente)).setText("4");
        EditText preco = (EditText) tela.findViewById(R.id.txtPreco);
        preco.setText("");
        // Each key passes through the price mask: the digits 129900 read as cents give 1.299,00,
        // and one backspace drops the last digit, leaving 12990 cents, or 129,90.
        for (char tecla : "129900".toCharArray()) preco.getText().append(tecla); // key by key
        assertTrue(preco.getText().toString().endsWith("1.299,00"));
        preco.getText().delete(preco.length() - 1, preco.length()); // backspace
        assertTrue(preco.getText().toString().endsWith("129,90"));
        // There is one price field per competitor, with view ids from 1; the competitor field uses
        // the same mask.
        LinearLayout concorrentes = (LinearLayout) tela.findViewById(R.id.layoutConcorrentes);
        assertEquals(2, concorrentes.getChildCount());
        EditText concorrente = (EditText) concorrentes.findViewById(1);
        concorrente.setText("129900");
        concorrente.getText().delete(concorrente.length() - 1, concorrente.length());
        assertTrue(concorrente.getText().toString().endsWith("129,90"));

        // Menu item 1 saves and closes: the audit gets id 0 with the typed values, and each of the
        // two competitors gets a row with id 0.
        shadowOf(tela).clickMenuItem(1);
        assertTrue(tela.isFinishing());
        assertEquals("0;6;4;12", db.execQuery("select id_auditoria, int_qtde_abast, int_qtde_frente, int_estoque from tbAuditoria"));
        assertTrue(db.execQuery("select flo_preco from tbAuditoria").endsWith("129,90"));
        assertEquals("1;0|2;0", db.execQuery("select id_concorrente, id_auditoria_concorrente from tbAuditoriaConcorrente order by id_concorrente"));

        // The product reopens from the second row and loads today's audit; saving 9 updates that
        // row, and the competitor rows stay at two.
        Produto volta = Robolectric.setupActivity(Produto.class);
        ProdutoDetalhe deNovo = detalhe(volta, 1);
        assertEquals("6", ((EditText) deNovo.findViewById(R.id.txtQtde)).getText().toString());
        ((EditText) deNovo.findViewById(R.id.txtQtde)).setText("9");
        shadowOf(deNovo).clickMenuItem(1);
        assertEquals("9", db.execQuery("select int_qtde_abast from tbAuditoria"));
        assertEquals(2, db.query("select _id from tbAuditoriaConcorrente").size());
        assertEquals(View.VISIBLE, linha(Robolectric.setupActivity(Produto.class), 1).findViewById(R.id.llGrav).getVisibility());
    }

    // the device's media provider, which turns the camera's file:// output into its own uri (kept as the file here)
    public static class Midia extends ContentProvider {
        /**
         * Returns the path given in arg as a file uri under EXTRA_STREAM; the other methods return
         * null, 0 or true and are not used.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pontoExtraAbreOAlbumQueGuardaAFotoDaCamera() throws Exception {
        // Midia is registered under the MediaStore authority, so the app's media calls reach it.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        PontoExtra pontos = Robolectric.setupActivity(PontoExtra.class);
        // PontoExtra first asks for a voice data check; answering it, then a second help request,
        // ends with the first engine shut down.
        Intent verifica = shadowOf(pontos).getNextStartedActivityForResult().intent;
        shadowOf(pontos).receiveResult(verifica, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech voz = ShadowTextToSpeech.getLastTextToSpeechInstance();
        pontos.onClickFalar("Ajuda"); // the next spoken help
        shadowOf(pontos).receiveResult(shadowOf(pontos).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertTrue(shadowOf(voz).isShutdown());
        // Touching the first extra point stores its id and pontoextra as the photo module, then
        // opens FotoAlbum, which starts empty.
        toca(pontos, 0);
        assertEquals("1", Session.id_ponto_extra);
        assertEquals(Session.tipoModulo.pontoextra, Session.foto_modulo);
        FotoAlbum album = Robolectric.buildActivity(FotoAlbum.class, shadowOf(pontos).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) album.findViewById(R.id.listView);
        assertEquals(0, lv.getCount());

        // tirarFoto starts the capture intent with an output file; a canceled result must write no
        // photo row.
        album.tirarFoto(null);
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(album).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("", db.execQuery("select _id from tbFoto"));

        // The output file is Session.chr_nova_foto_nome in the extra-point folder, and a real
        // image is copied there before the OK result.
        File foto = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Session.str_path_pontoextra_foto + Session.chr_nova_foto_nome, foto.getPath());
        Files.copy(new File("stubs/dados/imagens/p2.png").toPath(), foto.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // An OK result writes one row: id 0, the file name and folder, point, location and
        // category 1, and module ponto; the album then lists it.
        assertEquals("0;" + Session.chr_nova_foto_nome + ";" + Session.str_path_pontoextra_foto + ";1;1;1;ponto",
                db.execQuery("select id_foto, chr_foto_nome, chr_foto_path, id_ponto_extra, id_localidade, id_categoria, fl_modulo from tbFoto"));
        assertEquals(1, lv.getCount());
    }
}
