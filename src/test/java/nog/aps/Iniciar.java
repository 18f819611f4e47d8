package nog.aps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=Iniciar [-Dlogon=ana -Dsenha=ana123]): opens the
 * manifest's launcher under Robolectric against the stub sync server and prints the screen that
 * shows; with a logon and password it then logs in and prints the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    Application app = RuntimeEnvironment.getApplication();

    // starts each screen that the last one opened, until one stays
    Activity segue(Intent intent) throws Exception {
        Activity tela = null;
        // Follows each activity the previous one started and stops at the first screen that starts
        // none.
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            tela = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        return tela;
    }

    @Test
    public void iniciar() throws Exception {
        System.out.println("Servidor: " + Apoio.servidor().url() + "/SincApp.aspx");
        // The manifest's launch intent is the same one a device would use.
        Activity tela = segue(app.getPackageManager().getLaunchIntentForPackage("nog.aps"));
        // Logs in only when -Dlogon is given. senha defaults to "".
        if (tela instanceof Login && System.getProperty("logon") != null) {
            ((EditText) tela.findViewById(R.id.txtLogon)).setText(System.getProperty("logon"));
            ((EditText) tela.findViewById(R.id.txtSenha)).setText(System.getProperty("senha", ""));
            tela.findViewById(R.id.btnEntrar).performClick();
            Login login = (Login) tela;
            // Login runs in the background. Once its dialog closes, a finishing Login means the
            // login was accepted and the next screen was started.
            Apoio.espera(() -> !login.dialogo.isShowing());
            if (login.isFinishing()) segue(shadowOf(app).getNextStartedActivity());
            else System.out.println("Login recusado: " + InicioTest.mensagemDoDialogo());
        }
    }
}
