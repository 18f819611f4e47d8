/*
 * Starts the clsGPS activity in a new task on every broadcast it receives, since a receiver's
 * context has no task of its own.
 */
package nog.aps.suporte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Inicie a Activity
        Intent myIntent = new Intent(context,clsGPS.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }
}
