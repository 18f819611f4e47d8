/*
 * Start-up activity that requests GPS updates and then hands over to Apresentacao. The static
 * listener keeps the time of its last post in Session.chr_ultimo_IntervaloGPS. It drops any
 * reading that arrives sooner than the configured interval after that time, and posts the rest on
 * the EventBus, where subscribers such as TelaMenu copy them into Session.
 */
package nog.aps.suporte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import nog.aps.Apresentacao;

/**
 * Liga o GPS e abre a Apresentacao. Cada leitura vai pelo EventBus como um Bundle ("Latitude",
 * "Longitude"), no máximo uma a cada Session.chr_regra_IntervaloGPS milissegundos.
 */
public class clsGPS extends Activity {

    /**
     * The listener is static, so it stays registered after this activity finishes right after
     * registering it.
     */
    static final LocationListener ouvinte = new LocationListener() {
        @Override
        public void onLocationChanged(Location local) {
            int agora = segundos(Util.agora("HHmmss"));
            int ultimo = segundos(Session.chr_ultimo_IntervaloGPS);
            // passando da meia-noite (agora < ultimo) a leitura vale
            if (agora >= ultimo && (agora - ultimo) * 1000L < Long.parseLong("0" + Session.chr_regra_IntervaloGPS)) return;
            Session.chr_ultimo_IntervaloGPS = Util.agora("HHmmss");

            Bundle dados = new Bundle();
            dados.putString("Latitude", "" + local.getLatitude());
            dados.putString("Longitude", "" + local.getLongitude());
            EventBus.getDefault().post(dados);
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    };

    //HHmmss em segundos do dia
    static int segundos(String hhmmss) {
        int v = Integer.parseInt(hhmmss);
        // For 134502: 13*3600 + 45*60 + 2 = 49502.
        return v / 10000 * 3600 + v / 100 % 100 * 60 + v % 100;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager gps = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum time and distance of 0 ask for every fix. A missing permission is only
            // logged, and start-up continues.
            gps.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ouvinte);
        } catch (SecurityException e) {
            Session.log("clsGPS", e.toString());
        }
        startActivity(new Intent(this, Apresentacao.class));
        finish();
    }
}
