/*
 * Drives the app's entry path under Robolectric. The launcher goes through clsGPS and Apresentacao
 * to Login or to Home, depending on whether a user row exists. Login posts the credentials to
 * Apoio's stub sync server and stores the user and modules it gets back. Home's menu and MeusDados
 * are checked after that. Further tests cover the boot and power receivers in the manifest, the
 * GPS throttle kept in Session, and clsServico's background thread. Screens and tests share state
 * through Session's static fields and the app database, so tests set the Session fields they rely
 * on before starting a screen.
 */
package nog.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import nog.aps.sql.DataHelper;
import nog.aps.suporte.BootReceiver;
import nog.aps.suporte.PowerConnectionReceiver;
import nog.aps.suporte.Session;
import nog.aps.suporte.clsGPS;
import nog.aps.suporte.clsServico;

/** Start, login, home, my data, GPS, the service and the receivers. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next queued start intent of the activity; when nothing was started it throws
     * NullPointerException, so callers use it only where a start is expected.
     */
    static String proxima(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the message view of the newest dialog; other test classes use it too, to check what a
     * screen told the user.
     */
    static String mensagemDoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lancadorPreparaTudoEAbreLoginSemUsuarioOuHomeComUsuario() {
        // An empty id makes the launch path end at Login; the second half inserts a user, so the
        // same path then ends at Home.
        Session.id_usuario = "";
        Intent lancador = app.getPackageManager().getLaunchIntentForPackage("nog.aps");
        // The manifest's launcher is clsGPS, which then starts Apresentacao.
        assertEquals(clsGPS.class.getName(), lancador.getComponent().getClassName());
        assertEquals(Apresentacao.class.getName(), proxima(Robolectric.buildActivity(clsGPS.class, lancador).setup().get()));

        // Apresentacao does the setup: it starts clsServico and creates the photo folders before
        // it picks the next screen.
        Apresentacao a = Robolectric.setupActivity(Apresentacao.class);
        assertEquals(Login.class.getName(), proxima(a));
        assertEquals(clsServico.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(new File(Session.str_path_pontoextra_foto).isDirectory());

        // The database created by the first Apresentacao run is reused; the user row and the
        // CheckIn rule are what the second run loads into Session.
        DataHelper db = new DataHelper(app);
        db.execSQL("insert into tbUsuario (id_usuario, chr_nome, chr_logon, chr_senha, id_empresa, id_colaborador) values ('2', 'Bruno Lima', 'bruno', 'bruno123', '1', '12')");
        db.execSQL("insert into tbRegra (chr_regra, chr_valor1) values ('CheckIn', 'SIM')");
        // Logs are cleared so that the check below sees only the second run, during which the
        // stored password must never appear in a log message.
        ShadowLog.clear();
        a = Robolectric.setupActivity(Apresentacao.class);
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("bruno123"));
        assertEquals(Home.class.getName(), proxima(a));
        assertEquals("Bruno Lima", Session.chr_nome);
        assertEquals("SIM", Session.chr_regra_CheckIn);
    }

    @Test
    public void bootAbreOGpsEOsReceptoresEstaoNoManifesto() {
        // Both receivers must be registered for these actions in the manifest, not merely exist as
        // classes; the first match for each action is compared.
        assertEquals(BootReceiver.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("nog.aps"), 0).get(0).activityInfo.name);
        assertEquals(PowerConnectionReceiver.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_POWER_DISCONNECTED).setPackage("nog.aps"), 0).get(0).activityInfo.name);
        // onReceive is called directly to show that the boot receiver starts clsGPS.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(clsGPS.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsPublicaAPosicaoNoMaximoUmaVezPorIntervalo() {
        // clsGPS is set up first so that something is listening when simulateLocation fires; the
        // Login screen is finished at the end.
        Robolectric.buildActivity(clsGPS.class).setup();
        Login tela = Robolectric.setupActivity(Login.class);
        // An interval of 3000 with a last publish time of 000000 lets the first fix through; the
        // second fix comes moments later, falls inside the interval, and must leave the latitude
        // unchanged.
        Session.chr_regra_IntervaloGPS = "3000";
        Session.chr_ultimo_IntervaloGPS = "000000";
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-23.5);
        l.setLongitude(-46.6);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).simulateLocation(l);
        // Idling the main looper delivers the simulated location to its listener.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("-23.5", Session.latitude);
        assertEquals("-46.6", Session.longitude);

        l.setLatitude(-10);
        shadowOf(gps).simulateLocation(l);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("-23.5", Session.latitude);
        tela.finish();
    }

    /**
     * Types the logon and password and presses Entrar; the server answer comes back on the main
     * looper, so callers wait for it with Apoio.espera.
     */
    static Login entra(String logon, String senha) {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.txtLogon)).setText(logon);
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    @Test
    public void loginNoServidorGravaUsuarioEModulosEAbreAApresentacao() throws Exception {
        // Points Session.url_server at the stub server and posts a battery state before Login
        // sends anything.
        Apoio.servidor();
        Session.id_usuario = "";
        Login login = entra("ana", "ana123");

        // Login finishing marks a successful answer; the stub's user and its two modules, in
        // int_ordem order, are then in the database.
        Apoio.espera(() -> login.isFinishing());
        DataHelper db = new DataHelper(login);
        assertEquals("1;Ana Souza", db.execQuery("select id_usuario, chr_nome from tbUsuario"));
        assertEquals("produto.html|pontosextra.html", db.execQuery("select chr_link from tbModulo order by int_ordem"));
        assertEquals("1", Session.id_usuario);
        assertEquals(Apresentacao.class.getName(), proxima(login));
    }

    @Test
    public void loginRecusaCampoVazioSenhaErradaERespostaTruncada() throws Exception {
        Apoio.servidor();
        // The empty-field message is checked with no wait, so it is shown during the click itself.
        Login login = entra("ana", "");
        assertEquals("É necessário preencher os dois campos para poder acessar o sistema.", mensagemDoDialogo());

        Login errado = entra("ana", "errada");
        // A wrong password comes back from the stub with this dialog, and the screen stays open.
        Apoio.espera(() -> mensagemDoDialogo().equals("Logon ou senha inválidos."));
        assertFalse(errado.isFinishing());

        // A one-off HTTP server on a free port answers every path with a fixed body, which Login
        // must reject as truncated by showing a toast and staying open.
        HttpServer truncado = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        truncado.createContext("/", ex -> {
            byte[] b = "2026-12-12 10:00:00|OK|t|90£delete from tbUsuario£x£m¬tbModulo¢id_modulo".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        truncado.start();
        // url_server is pointed here for this login only; Apoio.servidor() after the finally block
        // points it back at the stub.
        Session.url_server = "http://127.0.0.1:" + truncado.getAddress().getPort() + "/";
        try {
            Login corte = entra("ana", "ana123");
            Apoio.espera(() -> "Dados truncados, tente novamente".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(corte.isFinishing());
        } finally {
            truncado.stop(0);
        }
        Apoio.servidor();
        // Toasts are reset so that the null check below applies only to the final login.
        ShadowToast.reset();
        Login certo = entra("ana", "ana123");
        Apoio.espera(() -> certo.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast()); // no old "Dados truncados"
    }

    @Test
    public void homeMostraOUsuarioEOMenuAbreCadaTela() {
        // Home builds its greeting from Session.chr_nome, which is set directly here.
        Session.chr_nome = "Ana Souza";
        Home home = Robolectric.setupActivity(Home.class);
        assertEquals("Olá, Ana Souza", ((TextView) home.findViewById(R.id.txtUsuario)).getText().toString());
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // Menu ids and expected screens are paired by index; each selection must start its own
        // screen, read off the queue one at a time.
        int[] itens = {R.id.nav_roteiro, R.id.nav_ajuda, R.id.nav_treinamento, R.id.nav_msg, R.id.nav_sinc, R.id.nav_maps, R.id.nav_atividades};
        Class<?>[] telas = {nog.aps.mod_promotor.Roteiro.class, Ajuda.class, Treinamento.class, Mensagem.class,
                Sincronizar.class, Maps.class, nog.aps.mod_atividade.Atividade.class};
        for (int i = 0; i < itens.length; i++) {
            home.onNavigationItemSelected(nav.getMenu().findItem(itens[i]));
            assertEquals(telas[i].getName(), proxima(home));
        }
        home.findViewById(R.id.btnMeusDados).performClick();
        assertEquals(MeusDados.class.getName(), proxima(home));
    }

    @Test
    public void meusDadosChamaOServidorESairApagaTudoDepoisDeDuasConfirmacoes() throws Exception {
        // MeusDados sends the logon to the stub, and the request is read back from the stub's
        // recebidos folder as meusDados.txt; the screen shows the answer in txtDetalhes2.
        Apoio.servidor();
        DataHelper db = Apoio.logado();
        MeusDados tela = Robolectric.setupActivity(MeusDados.class);
        TextView tempo = (TextView) tela.findViewById(R.id.txtDetalhes2);
        Apoio.espera(() -> tempo.getText().toString().contains("Menos de "));
        assertTrue(new String(Files.readAllBytes(new File(Apoio.servidor.recebidos, "meusDados.txt").toPath())).contains("chr_logon=ana"));

        // Sair asks twice; after both confirmations the user table is empty, Session has no user,
        // the app folder is gone and the screen is finishing.
        tela.findViewById(R.id.btnSair).performClick();
        Apoio.confirma();
        Apoio.confirma();
        assertEquals("", db.execQuery("select * from tbUsuario"));
        assertEquals("", Session.id_usuario);
        assertFalse(new File(Session.str_path).exists());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void servicoTrazOAppDeVoltaQuandoApenasAPSEstaLigado() throws Exception {
        // With APS_BG on and another app's activity on top of the only task, the service's thread
        // must bring Apresentacao forward; the finally block turns the preference off again for
        // later tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APS_BG", true).commit();
        ActivityManager.RunningTaskInfo outra = new ActivityManager.RunningTaskInfo();
        outra.topActivity = new ComponentName("com.outro.app", "com.outro.app.Tela");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(outra));
        clsServico servico = Robolectric.buildService(clsServico.class).create().get();
        // onStartCommand starts the background thread; the loop polls for up to about ten seconds
        // (100 times 100 ms) for it to start an activity.
        servico.onStartCommand(null, 0, 1);
        try {
            Intent volta = null;
            for (int i = 0; i < 100 && volta == null; i++) {
                Thread.sleep(100);
                volta = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(Apresentacao.class.getName(), volta.getComponent().getClassName());
            // The thread is read through the private field t, to check that a second
            // onStartCommand keeps the same thread and that onDestroy ends it within two seconds.
            Field campo = clsServico.class.getDeclaredField("t");
            campo.setAccessible(true);
            Thread t = (Thread) campo.get(servico);
            servico.onStartCommand(null, 0, 2);
            assertSame(t, campo.get(servico)); // no second thread
            servico.onDestroy();
            t.join(2000);
            assertFalse(t.isAlive());
        } finally {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APS_BG", false).commit();
        }
    }
}
