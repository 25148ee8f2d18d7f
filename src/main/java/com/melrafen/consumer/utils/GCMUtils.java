package com.melrafen.consumer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Google Play Services checks and storage of the GCM registration id.
 */
public class GCMUtils {
    private static final String TAG = GCMUtils.class.getSimpleName();

    /**
     * Project number used as the GCM sender ID.
     */
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String REG_ID_HTTP = "registrationId";
    public static final String GCM_PREF_FILE = "gcm_prefs";

    public static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users
     * to download the APK from the Google Play Store or enable it in the
     * device's system settings.
     */
    public static boolean checkPlayServices(Activity activity) {
        // Returns true only on SUCCESS. A dialog is shown only for user-recoverable errors, and
        // never on a finishing activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!activity.isFinishing()) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(GCM_PREF_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * The error dialog's result comes back to the activity's onActivityResult under this request
     * code.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or null if there is no existing registration ID
     *         or the app version has changed since it was stored.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, null);
        if (registrationId == null) {
            return null;
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // The Integer.MIN_VALUE default never matches a real version code, so an id saved without
        // a version counts as stale.
        int currentVersion = Utils.getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return null;
        }
        return registrationId;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = Utils.getAppVersionCode(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // The id and version are written in one commit, so they always stay paired for
        // getRegistrationId.
        editor.commit();
    }
}
