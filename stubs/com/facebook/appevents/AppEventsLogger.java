// Stand-in for Facebook's com.facebook.appevents.AppEventsLogger: counts app activations and
// deactivations in memory and logs them; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private static int sActivateCount;
    private static int sDeactivateCount;
    private static String sApplicationId;

    public static synchronized void activateApp(Context context, String applicationId) {
        sActivateCount++;
        sApplicationId = applicationId;
        Log.i(TAG, "activateApp " + applicationId + " from " + context.getClass().getSimpleName());
    }

    public static synchronized void deactivateApp(Context context, String applicationId) {
        sDeactivateCount++;
        sApplicationId = applicationId;
        Log.i(TAG, "deactivateApp " + applicationId + " from " + context.getClass().getSimpleName());
    }

    public static synchronized int getActivateCount() {
        return sActivateCount;
    }

    public static synchronized int getDeactivateCount() {
        return sDeactivateCount;
    }

    /** @return the application id last passed in, null before any call */
    public static synchronized String getApplicationId() {
        return sApplicationId;
    }
}
