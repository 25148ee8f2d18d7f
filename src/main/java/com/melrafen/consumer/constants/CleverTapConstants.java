/*
 * Camel-case key names for device identity fields and the install time.
 */
package com.melrafen.consumer.constants;

public class CleverTapConstants {
    public static final String ANDROID_ID = "androidId";
    public static final String DEVICE_ID = "deviceId";
    public static final String INSTALLED_AT = "installedAt";
    public static final String MAC_ADDRESS = "macAddress";
}
