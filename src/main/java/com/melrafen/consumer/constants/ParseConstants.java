/*
 * Holds field names for device records and the default push channel list, and chooses between
 * production and development app and client keys through Qyk.isProdBuild().
 */
package com.melrafen.consumer.constants;

import com.melrafen.consumer.Qyk;

import java.util.Arrays;
import java.util.List;

public class ParseConstants {

    public static final String DEVICE_ID = "deviceId";
    public static final String CHANNELS = "channels";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, so copy it before extending.
     */
    public static final List<String> DEFAULT_CHANNELS = Arrays.asList("consumer_app_devices");
    public static final String MAC_ADDRESS = "macAddress";
    public static final String ANDROID_ID = "androidId";
    public static final String LAST_APP_OPEN = "lastAppOpen";
    public static final String LAST_REQUEST_CREATE = "lastRequestCreate";

    private static final String APP_ID_PROD = "YOUR_PARSE_APP_ID_PROD";
    private static final String APP_ID_DEV = "YOUR_PARSE_APP_ID_DEV";

    private static final String CLIENT_ID_PROD = "YOUR_PARSE_CLIENT_KEY_PROD";
    private static final String CLIENT_ID_DEV = "YOUR_PARSE_CLIENT_KEY_DEV";

    /**
     * Evaluated on every call, not cached, so the result follows whatever isProdBuild reports at
     * that moment.
     */
    public static final String getAppId() {
        return Qyk.isProdBuild() ? APP_ID_PROD : APP_ID_DEV;
    }

    public static final String getClientId() {
        return Qyk.isProdBuild() ? CLIENT_ID_PROD : CLIENT_ID_DEV;
    }
}
