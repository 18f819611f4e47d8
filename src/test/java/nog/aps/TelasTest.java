/*
 * Opens the app's secondary screens under Robolectric and checks what they show and do. These are
 * the message list with its read marks and speech playback, the activity list's open and closed
 * rows, the training, help and map screens, the rules screen with its add form and validation, and
 * the test screen. Data comes from Apoio.comDados or Apoio.logado, and list rows are read and
 * tapped through RoteiroTest's helpers. The two helpers here read a view's text and the resource
 * id a drawable was built from.
 */
package nog.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import nog.aps.mod_atividade.Atividade;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

/** Messages, activities, training, help, map, rules, test screen. */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow records which resource the drawable was created from, so icons
     * are compared by their R.drawable ids rather than by pixels.
     */
    static int imagem(View linha, int id) {
        return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mensagemAbertaGuardaUmRetornoMarcaVistaEFala() throws Exception {
        DataHelper db = Apoio.comDados();
        Mensagem tela = Robolectric.setupActivity(Mensagem.class);
        ListView lv = (ListView) tela.findViewById(R.id.listView);
        // Two messages are listed; row 1 starts with the open-phase icon, meaning it has not been
        // seen yet.
        assertEquals(2, lv.getCount());
        assertEquals(R.drawable.fase_aberta, imagem(RoteiroTest.linha(tela, 1), R.id.imgVisto));

        // Row 1's text shows in a dialog that Apoio.confirma then dismisses. Row 0 is tapped
        // twice, and afterwards only message 1 is expected in tbMensagemRetorno, stamped with
        // today's date.
        RoteiroTest.toca(tela, 1);
        assertEquals("Bom dia. Lembre de fotografar as pontas de gôndola hoje.", InicioTest.mensagemDoDialogo());
        Apoio.confirma();
        RoteiroTest.toca(tela, 0);
        RoteiroTest.toca(tela, 0);
        String hoje = Util.hoje("yyyy-MM-dd");
        assertEquals("1;" + hoje, db.execQuery("select id_mensagem, dt_visualizacao from tbMensagemRetorno"));
        assertEquals(hoje, db.execQuery("select dt_visualizacao from tbMensagem where id_mensagem='1'"));
        assertEquals(R.drawable.fase_fechada, imagem(RoteiroTest.linha(tela, 0), R.id.imgVisto));

        // android.R.id.button3 is an AlertDialog's neutral button. Idling the main looper lets
        // queued work from the click run before the started activity is read.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick(); // Ouvir
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is expected to start a voice-data check for a result. Answering
        // CHECK_VOICE_DATA_PASS leads to a TextToSpeech instance, and speech happens only once
        // onInit reports SUCCESS.
        Intent verifica = shadowOf(tela).getNextStartedActivityForResult().intent;
        shadowOf(tela).receiveResult(verifica, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken list shows the message split at its full stops into two utterances, with the
        // stops dropped: "Bom dia" and the reminder sentence.
        assertEquals("[Bom dia, Lembre de fotografar as pontas de gôndola hoje]", voz.getSpokenTextList().toString());
        // A second passing result must shut down the engine that the first one created.
        shadowOf(tela).receiveResult(verifica, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null); // the next check
        assertTrue(voz.isShutdown());
    }

    @Test
    public void atividadesSeparamAbertasDeFechadas() throws Exception {
        Apoio.comDados();
        Atividade tela = Robolectric.setupActivity(Atividade.class);
        // In the data Apoio.comDados loads, row 0 is the open activity and row 1 the closed one.
        View aberta = RoteiroTest.linha(tela, 0), fechada = RoteiroTest.linha(tela, 1);
        assertEquals("A-101: Montagem de display: ABERTA", texto(aberta, R.id.txtTipoAtividade));
        assertEquals(R.drawable.cadeado_aberto, imagem(aberta, R.id.imgStatus));
        assertEquals(R.drawable.prioridade_a, imagem(aberta, R.id.imgPrioridade));
        assertEquals(View.VISIBLE, aberta.findViewById(R.id.imgItens).getVisibility()); // 2 items, none checked
        assertEquals("2026-12-14 09:00", texto(aberta, R.id.txtAtendimento));
        assertEquals("A-102: Inventário: FECHADA", texto(fechada, R.id.txtTipoAtividade));
        assertEquals(R.drawable.cadeado_fechado, imagem(fechada, R.id.imgStatus));
        assertEquals(View.GONE, fechada.findViewById(R.id.imgItens).getVisibility());
        ListView lv = (ListView) tela.findViewById(R.id.listView);
        // The closed row is passed in as convertView, so the adapter reuses it for row 0. The
        // items icon must become VISIBLE again, so getView has to set the visibility for every
        // row, whichever way the reused row was left.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, fechada, lv).findViewById(R.id.imgItens).getVisibility()); // recycled row
    }

    @Test
    public void treinamentoAjudaEMapa() {
        Treinamento treino = Robolectric.setupActivity(Treinamento.class);
        // The training list is expected to be empty, while the navigation drawer view is still
        // present.
        assertEquals(0, ((ListView) treino.findViewById(R.id.listView)).getCount());
        assertTrue(treino.findViewById(R.id.nav_view) != null);

        Ajuda ajuda = Robolectric.setupActivity(Ajuda.class);
        ArrayList<View> texto = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, so exactly one
        // view in the whole window may show the help text.
        ajuda.getWindow().getDecorView().findViewsWithText(texto, ajuda.getString(R.string.ajuda_texto), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texto.size());

        // A latitude of "0" is treated as no GPS fix: the map screen shows a toast and finishes
        // without opening anything.
        Session.latitude = "0";
        Maps semGps = Robolectric.setupActivity(Maps.class);
        assertEquals("Ainda não há posição do GPS.", ShadowToast.getTextOfLatestToast());
        assertTrue(semGps.isFinishing());
        Session.latitude = "-23.5";
        Session.longitude = "-46.6";
        // With a position, the screen hands off to a map app through a geo: URI of the form
        // lat,lng?q=lat,lng.
        Maps mapa = Robolectric.setupActivity(Maps.class);
        Intent geo = shadowOf(mapa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:-23.5,-46.6?q=-23.5,-46.6", geo.getData().toString());
    }

    @Test
    public void introListaAsRegrasEOFormularioIncluiUmaNova() throws Exception {
        DataHelper db = Apoio.comDados();
        Intro tela = Robolectric.setupActivity(Intro.class);
        ListView regras = (ListView) tela.findViewById(R.id.listViewRegra);
        // comDados loads six rules. A cell shows the rule name as its title and its first value as
        // its subtitle, so CheckIn shows SIM.
        assertEquals(6, regras.getCount());
        View primeira = regras.getAdapter().getView(0, null, regras);
        assertEquals("CheckIn", texto(primeira, R.id.txtCelulaTitulo));
        assertEquals("SIM", texto(primeira, R.id.txtCelulaSubtitulo));

        // The add button swaps the list for the form. INVISIBLE, unlike GONE, keeps the list's
        // space in the layout.
        tela.findViewById(R.id.fab_add).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.formRegra).getVisibility());
        assertEquals(View.INVISIBLE, regras.getVisibility());
        ((EditText) tela.findViewById(R.id.chr_regra)).setText("Fotos");
        ((EditText) tela.findViewById(R.id.chr_valor1)).setText("3");
        tela.findViewById(R.id.btnIncluir).performClick();
        assertEquals("Regra inserida com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, regras.getVisibility());
        assertEquals(7, regras.getCount());
        // execQuery joins columns with ';'. The two blank values give 3;;, so they are stored as
        // empty strings, whereas an unset value appears as null elsewhere.
        assertEquals("3;;", db.execQuery("select chr_valor1, chr_valor2, chr_valor3 from tbRegra where chr_regra='Fotos'"));
    }

    @Test
    public void formularioDeRegraVazioMostraOsErrosEAContagem() throws Exception {
        DataHelper db = Apoio.logado();
        Intro tela = Robolectric.setupActivity(Intro.class);
        tela.findViewById(R.id.fab_add).performClick();
        // Submitting the empty form puts an error on both required fields and a snackbar counting
        // them. Idling the looper lets the snackbar appear before its text is read.
        tela.findViewById(R.id.btnIncluir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Preencha a regra corretamente", ((TextInputLayout) tela.findViewById(R.id.tit_chr_regra)).getError().toString());
        assertEquals("Preencha o valor 1 corretamente", ((TextInputLayout) tela.findViewById(R.id.tit_chr_valor1)).getError().toString());
        assertEquals("Verique as 2 mensagens de erro.", texto(tela.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));

        ((EditText) tela.findViewById(R.id.chr_regra)).setText("Fotos");
        // With the rule filled in, only value 1 is still wrong, so the count drops to 1. The form
        // stays open and no row is written.
        tela.findViewById(R.id.btnIncluir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verique as 1 mensagens de erro.", texto(tela.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        assertEquals("", db.execQuery("select _id from tbRegra"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.formRegra).getVisibility());
    }

    @Test
    public void testeMostraFulanoORotuloVermelhoEOIdDoBotao() {
        // The test screen fills txtNome with a fixed name and adds a red TEST label as the last
        // child of linear1.
        Teste tela = Robolectric.setupActivity(Teste.class);
        assertEquals("Fulano", texto(tela.getWindow().getDecorView(), R.id.txtNome));
        LinearLayout ll = (LinearLayout) tela.findViewById(R.id.linear1);
        TextView rotulo = (TextView) ll.getChildAt(ll.getChildCount() - 1);
        assertEquals("TEST", rotulo.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) rotulo.getBackground()).getColor());
        tela.findViewById(R.id.btnTeste).performClick();
        // The toast carries the clicked view's numeric id, so the expected text is built from
        // R.id.btnTeste at run time.
        assertEquals("Teste de botão clicado: " + R.id.btnTeste, ShadowToast.getTextOfLatestToast());
    }
}
