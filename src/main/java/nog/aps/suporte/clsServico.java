/*
 * Runs a background thread that wakes every 3 seconds and, while the APS_BG preference is true,
 * looks at the activity on top of the front task. If that activity's class is outside the nog.aps
 * package, the Apresentacao activity is started in a new task, bringing the app back to the
 * foreground. onStartCommand keeps at most one polling thread alive, and onDestroy clears the
 * running flag and interrupts it. The two listTasks methods only log the package and label of each
 * task they find.
 */
package nog.aps.suporte;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nog.aps.Apresentacao;

public class clsServico extends Service {

    private static final String TAG = clsServico.class.getSimpleName();
    private Thread t = null;
    private Context ctx = null;
    /**
     * Volatile so the polling thread sees the false written by onDestroy on another thread.
     */
    private volatile boolean running = false;
    private static final long INTERVAL = TimeUnit.SECONDS.toMillis(3);
    private static final String APS_BG = "APS_BG";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (t != null) t.interrupt();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the thread is alive changes nothing; START_NOT_STICKY means the
        // system won't recreate the service after killing it.
        if (t != null && t.isAlive()) return START_NOT_STICKY; // a thread ja roda
        running = true;
        ctx = this;
        this.t = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        // An interrupt from onDestroy ends the sleep early, and the check below
                        // may still run once before the loop sees running is false.
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        
                    }
                    if (apenasAPSAtivado(ctx)) checkAPS();
                }
                // Stops the service once the loop ends.
                stopSelf();
            }
        });
        this.t.start();
        return START_NOT_STICKY;
    }
    
    /**
     * Only on API 21 and later; getAppTasks returns the tasks belonging to this app.
     */
    public void listTasks_novos() throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            
            ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.AppTask> tasks = mgr.getAppTasks();
            
            for (ActivityManager.AppTask task: tasks) {
                String packagename = task.getTaskInfo().baseIntent.getComponent().getPackageName();
                String label = getPackageManager().getApplicationLabel(
                        getPackageManager().getApplicationInfo(packagename,
                                PackageManager.GET_META_DATA)
                ).toString();
                Session.log(TAG, packagename+":"+label);
            }
        }
    }

    public void listTasks_antigos() throws PackageManager.NameNotFoundException {
        ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Asks for at most 20 recent tasks, with no flags.
        List<ActivityManager.RecentTaskInfo> tasks = mgr.getRecentTasks(20,0);

        for (ActivityManager.RecentTaskInfo task: tasks) {
            String packagename = task.baseIntent.getComponent().getPackageName();
            String label = getPackageManager().getApplicationLabel(
                                    getPackageManager().getApplicationInfo(packagename,
                                    PackageManager.GET_META_DATA)
            ).toString();
            Session.log(TAG, packagename+":"+label);
        }

    }

    private void checkAPS(){
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the single front task; get(0) assumes the list is not empty.
        ActivityManager.RunningTaskInfo run = activityManager.getRunningTasks(1).get(0);

        if (!run.topActivity.getClassName().startsWith("nog.aps")) {
            restoreApp();
        }
    }

    private boolean isInBackground() {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return !ctx.getApplicationContext().getPackageName().equals(componentInfo.getPackageName());
    }

    private void restoreApp() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo run = activityManager.getRunningTasks(1).get(0);
        String app_ativo = run.topActivity.getClassName();
        Session.log("app_ativo", app_ativo);

        // The prefix tested here is "nog.", broader than the "nog.aps" test in checkAPS.
        if (!app_ativo.startsWith("nog.")) {
            Intent i = new Intent(ctx, Apresentacao.class);
            // NEW_TASK is required to start an activity from a Service context, which has no task
            // of its own.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }
    }

    public boolean apenasAPSAtivado(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the watcher does nothing until the preference is set to true.
        return sharedPreferences.getBoolean(APS_BG, false);
    }
    
}
