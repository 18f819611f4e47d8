package nog.aps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.SincServer;
import sinc.SincApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test help: the stub sync server on 127.0.0.1 (Session.url_server points at it), waiting for
 * AsyncTasks, and a logged-in state.
 */
public class Apoio {

    public static SincApp servidor;

    /**
     * Reuses the one stub server for the whole run, but re-points Session.url_server on every
     * call, because a test may have aimed it at another server.
     */
    public static SincApp servidor() throws Exception {
        if (servidor == null) {
            // Port 0 lets the system pick a free port. What the app sends is stored in a fresh
            // temp folder, which tests read through recebidos.
            servidor = new SincApp(0, new File("stubs/dados"), Files.createTempDirectory("recebidos").toFile());
        }
        Session.url_server = servidor.url() + "/SincApp.aspx";
        // the battery state that a device always has (Session.bateria reads it)
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return servidor;
    }

    // runs the main looper until the condition holds (AsyncTask results land there)
    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        // Tries up to 300 rounds of 50 ms, about 15 seconds, idling the looper each round so
        // posted results get delivered.
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition that became true on the last idle still passes.
        if (!condicao.getAsBoolean()) throw new AssertionError("tempo esgotado");
    }

    // presses the positive button of the dialog on top
    public static void confirma() {
        // android.R.id.button1 is the positive button of an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the database and folders of a started app, with a user as the stub's login writes it
    public static DataHelper logado() {
        Session.verificaEstrutura();
        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        db.estruturar();
        db.execSQL("insert into tbUsuario (id_usuario, chr_nome, chr_logon, chr_senha, id_empresa, id_colaborador) values ('1', 'Ana Souza', 'ana', 'ana123', '1', '11')");
        // The Session fields must match the inserted row; screens read the user from Session, not
        // from the table.
        Session.id_usuario = "1";
        Session.chr_logon = "ana";
        Session.chr_senha = "ana123";
        return db;
    }

    // the stub's tables, as its receberDados gives them to user 1
    public static DataHelper comDados() throws Exception {
        DataHelper db = logado();
        for (String arq : new File("stubs/dados").list()) {
            // Only files starting with "tb" are table blocks. Each is fetched as user "1" and
            // stored through SincServer.gravaBloco.
            if (arq.startsWith("tb")) SincServer.gravaBloco(db, servidor().bloco(arq.replace(".txt", ""), "1"));
        }
        return db;
    }
}
