package com.melrafen.consumer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.constants.Constants;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Static helpers: unit conversions, device and app information, and string checks.
 */
public class Utils {

    private static final SecureRandom sRandom = new SecureRandom();

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Text size and margin, in pixels, for a grid cell when the grid width is split into the
     * given number of columns: a tenth of the cell width.
     */
    public static int getTextSizeAndMargin(Context context, int columns) {
        return Qyk.getGridWidth() / columns / 10;
    }

    /**
     * A random string of the given length, each character picked from chars.
     */
    public static String generatePassword(String chars, int length) {
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append(chars.charAt(sRandom.nextInt(chars.length())));
        }
        return password.toString();
    }

    /**
     * The phone's device id, or null where the system does not give it to apps.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * versionCode of the installed package (InstallUtils.getAppVersionCode is the stored one).
     */
    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNonEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    @SafeVarargs
    public static <T> boolean isOneOf(T value, T... values) {
        return Arrays.asList(values).contains(value);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidTenDigitMobileNumber(String mobile) {
        return mobile != null && mobile.length() == Constants.MOBILE_LENGTH
                && TextUtils.isDigitsOnly(mobile);
    }
}
