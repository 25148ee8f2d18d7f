// Stand-in for the support library's android.support.v4.content.WakefulBroadcastReceiver: starts
// the service and marks its intent; no wake lock is held (the device is not rebuilt here).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKEFUL = "android.support.content.wakelockid";

    /** @return the started service's component, or null if there is no such service */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent.putExtra(EXTRA_WAKEFUL, true));
    }

    /** @return whether the intent was started by {@link #startWakefulService} */
    public static boolean completeWakefulIntent(Intent intent) {
        return intent.getBooleanExtra(EXTRA_WAKEFUL, false);
    }
}
