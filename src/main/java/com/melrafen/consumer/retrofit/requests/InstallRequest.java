/*
 * Builds the body for registering or updating an install. Every field is filled once, in the
 * constructor, from device and app details through Utils, alongside fixed values for the OS name
 * and the app type, and the fields are final.
 */
package com.melrafen.consumer.retrofit.requests;

import android.content.Context;

import com.melrafen.consumer.utils.Utils;

public class InstallRequest {

    private final String deviceId;
    private final String deviceOS;
    private final String deviceOSVersion;
    private final String appVersion;
    private final String trackingCode;
    private final String appType;
    private final String androidId;
    private final String wifiMacAddress;

    public InstallRequest(Context context) {
        this.deviceId = Utils.getDeviceId(context);
        this.deviceOS = "android";
        this.deviceOSVersion = Utils.getOSVersion();
        this.appVersion = Utils.getAppVersionName(context);
        // trackingCode is always null for installs built by this constructor.
        this.trackingCode = null;
        this.appType = "qyk-consumer-android";
        this.androidId = Utils.getAndroidId(context);
        this.wifiMacAddress = Utils.getWifiMacAddress(context);
    }
}
