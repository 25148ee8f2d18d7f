/*
 * Adds headers to each request sent through the adapter it is installed on: a bearer Authorization
 * header built from the token, plus the screen density, density dpi, height and width. The
 * constructor rejects a null or empty token, and reads the display metrics once, so every later
 * request repeats those values.
 */
package com.melrafen.consumer.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.melrafen.consumer.models.DeviceDisplayMetrics;

public class RequestInterceptor implements retrofit.RequestInterceptor {

    private final String mAccessToken;
    private DeviceDisplayMetrics mDeviceDisplayMetrics;

    public RequestInterceptor(String accessToken, Context context) {
        // TextUtils.isEmpty treats null and "" alike, so both fail here instead of producing a
        // bare "Bearer " header.
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Empty accessToken not allowed.");
        }
        mAccessToken = accessToken;
        mDeviceDisplayMetrics = new DeviceDisplayMetrics(context);
    }

    @Override
    public void intercept(RequestFacade request) {
        // A single space separates the scheme and the token, e.g. "Bearer abc123".
        request.addHeader("Authorization", "Bearer " + mAccessToken);
        request.addHeader("Density", Float.toString(mDeviceDisplayMetrics.mDeviceDensity));
        request.addHeader("DensityDpi", Float.toString(mDeviceDisplayMetrics.mDeviceDensityDpi));
        request.addHeader("Height", Integer.toString(mDeviceDisplayMetrics.mDeviceHeight));
        request.addHeader("Width", Integer.toString(mDeviceDisplayMetrics.mDeviceWidth));
    }
}
