// Stand-in for the support library's android.support.v4.content.WakefulBroadcastReceiver: starts
// a service while holding a partial wake lock, which the service releases when its work is done.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Each started intent carries an id (extra {@link #EXTRA_WAKE_LOCK_ID}) under which its wake lock
 * is held until {@link #completeWakefulIntent(Intent)}. Needs the WAKE_LOCK permission.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

    /** A lock left unreleased times out after this long. */
    private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;

    private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks =
            new SparseArray<PowerManager.WakeLock>();
    private static int sNextId = 1;

    /**
     * Starts the service named by {@code intent} and holds a wake lock for it.
     *
     * @return the started service's component, or null if there is no such service (no lock is
     *         then held)
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (sActiveWakeLocks) {
            int id = sNextId;
            sNextId = sNextId == Integer.MAX_VALUE ? 1 : sNextId + 1;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName component = context.startService(intent);
            if (component == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wake:" + component.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
            sActiveWakeLocks.put(id, wakeLock);
            return component;
        }
    }

    /**
     * Releases the wake lock held for an intent started by {@link #startWakefulService}.
     *
     * @return false if the intent was not started that way; true otherwise, also when its lock
     *         had already been released or timed out
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (sActiveWakeLocks) {
            PowerManager.WakeLock wakeLock = sActiveWakeLocks.get(id);
            if (wakeLock != null) {
                wakeLock.release();
                sActiveWakeLocks.remove(id);
            }
            return true;
        }
    }
}
