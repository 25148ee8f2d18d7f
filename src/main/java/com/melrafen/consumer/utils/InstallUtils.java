/*
 * Keeps install-level state in a private SharedPreferences file. It holds the install id, an
 * intro-done flag, the last recorded app version code, and the time and result of the last version
 * check. Each setter writes one key and commits synchronously. The install-id and version-code
 * setters also push Mixpanel super properties through AnalyticsUtils. Whether a key exists, not
 * its value, marks a new installation or a pending intro.
 */
package com.melrafen.consumer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class InstallUtils {
    private static final String TAG = InstallUtils.class.getSimpleName();

    // Shared preferences file for install id
    private static final String INSTALL_PREFS = "install_prefs";
    private static final String INSTALL_ID_PREFS = "install_id";
    private static final String INTRO_DONE_FLAG = "intro_done";
    private static final String APP_VERSION = "app_version";

    private static final String VERSION_CHECK_TIME = "version_check_time";
    private static final String VERSION_ACTIVE = "version_active";
    // Check for updates every 5 days
    private static final long VERSION_CHECK_THRESHOLD = 5 * DateUtils.DAY_IN_MILLIS;

    // Instance of install prefs
    private static SharedPreferences getInstallPrefs(Context context) {
        return context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE);
    }

    // Gets install id
    public static String getInstallId(Context context) {
        // Returns null until storeInstallId has run.
        return getInstallPrefs(context).getString(INSTALL_ID_PREFS, null);
    }

    // Storing install id
    public static void storeInstallId(Context context, String installId) {
        SharedPreferences.Editor editor = getInstallPrefs(context).edit();
        editor.putString(INSTALL_ID_PREFS, installId);
        editor.commit();

        // Storing in mixpanel
        String deviceId = Utils.getDeviceId(context);
        String androidId = Utils.getAndroidId(context);
        AnalyticsUtils.storeMixpanelSuperProperties(deviceId, androidId, installId);
    }

    // Checks if no install id has been stored yet
    public static boolean isNewInstallation(Context context) {
        // Once any install id is stored, even an empty one, this returns false.
        return !getInstallPrefs(context).contains(INSTALL_ID_PREFS);
    }

    public static boolean isIntroRequired(Context context) {
        // Only the presence of the key matters; the stored true is never read.
        return !getInstallPrefs(context).contains(INTRO_DONE_FLAG);
    }

    public static void registerIntroDone(Context context) {
        SharedPreferences.Editor editor = getInstallPrefs(context).edit();
        editor.putBoolean(INTRO_DONE_FLAG, true);
        editor.commit();
    }

    // Gets App version
    public static int getAppVersionCode(Context context) {
        // A value of -1 means no version has been recorded yet. Comparing this with
        // Utils.getAppVersionCode, the running build, can tell an update from a plain launch.
        return getInstallPrefs(context).getInt(APP_VERSION, -1);
    }

    public static void updateAppVersionCode(Context context) {
        SharedPreferences.Editor editor = getInstallPrefs(context).edit();
        // Records the running build's version code, then re-sends super properties, which only
        // fills in those not already registered.
        editor.putInt(APP_VERSION, Utils.getAppVersionCode(context));
        editor.commit();

        // Sending update super prop to Mixpanel
        AnalyticsUtils.storeMixpanelSuperProperties(Utils.getDeviceId(context), Utils.getAndroidId(context), getInstallId(context));
    }

    public static boolean isVersionActive(Context context) {
        // Defaults to false until setVersionActive has stored a result.
        return getInstallPrefs(context).getBoolean(VERSION_ACTIVE, false);
    }

    public static void setVersionActive(Context context, boolean isActive) {
        SharedPreferences.Editor editor = getInstallPrefs(context).edit();
        editor.putBoolean(VERSION_ACTIVE, isActive);
        editor.commit();
    }

    public static boolean shouldCheckVersion(Context context) {
        // With no stored time, the default of -1 makes the difference larger than five days, so a
        // check is due. For example, a check stored three days ago returns false, and one stored
        // six days ago returns true.
        long lastVersionCheckTime = getInstallPrefs(context).getLong(VERSION_CHECK_TIME, -1);
        return System.currentTimeMillis() - lastVersionCheckTime > VERSION_CHECK_THRESHOLD;
    }

    public static void setVersionCheckTime(Context context, long time) {
        SharedPreferences.Editor editor = getInstallPrefs(context).edit();
        editor.putLong(VERSION_CHECK_TIME, time);
        editor.commit();
    }

}
