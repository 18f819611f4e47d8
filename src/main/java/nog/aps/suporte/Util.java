/*
 * Small static helpers shared by the screens: long toasts, the current date and time as formatted
 * text, a one-button alert, a fade on a list row, the kind of active network, and reading a whole
 * stream into bytes.
 */
package nog.aps.suporte;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilidades de tela, data e rede usadas por todo o aplicativo.
 */
public class Util {

    public static void Toast(Context c, String texto) {
        android.widget.Toast.makeText(c, texto, android.widget.Toast.LENGTH_LONG).show();
    }

    //Data e hora atual, no formato que o banco grava (yyyy-MM-dd HH:mm:ss)
    public static String agora() {
        return agora("yyyy-MM-dd HH:mm:ss");
    }

    public static String agora(String formato) {
        // Creates a new SimpleDateFormat on each call, using the device's default locale and time
        // zone, so calls from different threads share no formatter.
        return new SimpleDateFormat(formato).format(new Date());
    }

    public static String hoje(String formato) {
        // Same result as agora; the name reads better with date-only patterns such as yyyy-MM-dd.
        return agora(formato);
    }

    public static String hora() {
        return agora("HH:mm:ss");
    }

    public static void mensagemSimples(Context c, String titulo, String texto) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(c);
        alerta.setTitle(titulo);
        alerta.setMessage(texto);
        // The OK handler does nothing, so the button only closes the dialog.
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    //Pisca a linha tocada da lista
    public static void animListView(View v) {
        // Fades from 30% to full opacity over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * 0 sem conexão, 1 wifi, 2 outra rede (dados móveis).
     */
    public static int tipoInternet(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as 0.
        if (info == null || !info.isConnected()) return 0;
        return (info.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 2;
    }

    /**
     * Copies the whole stream into memory in 1 KB chunks until read returns -1, then closes the
     * input, so callers must not read from it afterwards.
     */
    public static byte[] toBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
