// Stand-in for Facebook's com.facebook.appevents.AppEventsLogger: logs app activations and
// deactivations; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Each call only writes one log line, while the real SDK records the app event.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context, String applicationId) {
        Log.i(TAG, "activateApp " + applicationId + " from " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context, String applicationId) {
        Log.i(TAG, "deactivateApp " + applicationId + " from " + context.getClass().getSimpleName());
    }
}
