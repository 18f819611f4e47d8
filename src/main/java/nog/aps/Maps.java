/*
 * Opens an external map app at the last GPS position kept in Session, then closes itself at once
 * whatever the outcome.
 */
package nog.aps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

/**
 * Abre o aplicativo de mapa na posição atual do GPS.
 */
public class Maps extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or "0" latitude means no GPS fix has arrived yet.
        if (Session.latitude.equals("") || Session.latitude.equals("0")) {
            Util.Toast(this, "Ainda não há posição do GPS.");
        } else {
            String geo = Session.latitude + "," + Session.longitude;
            try {
                // A geo URI that repeats the point as its query, e.g.
                // geo:-23.5,-46.6?q=-23.5,-46.6, drops a pin there. When no app can handle it, a
                // toast is shown instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + geo + "?q=" + geo)));
            } catch (ActivityNotFoundException ex) {
                Util.Toast(this, "Você não tem nenhum aplicativo de Mapa instalado.");
            }
        }
        finish();
    }
}
