/*
 * On each broadcast, reads the battery status and plug-type extras from the intent, each
 * defaulting to -1 when absent.
 */
package nog.aps.suporte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }
}
