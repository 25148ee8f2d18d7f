/*
 * Adds to each request the same display headers as RequestInterceptor (density, density dpi,
 * height, width), but with no Authorization header, so it needs no token. The metrics are read
 * once in the constructor.
 */
package com.melrafen.consumer.retrofit;

import android.content.Context;

import com.melrafen.consumer.models.DeviceDisplayMetrics;

public class RequestInterceptorInitService implements retrofit.RequestInterceptor {

    private DeviceDisplayMetrics mDeviceDisplayMetrics;

    public RequestInterceptorInitService(Context context) {
        mDeviceDisplayMetrics = new DeviceDisplayMetrics(context);
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Density", Float.toString(mDeviceDisplayMetrics.mDeviceDensity));
        request.addHeader("DensityDpi", Float.toString(mDeviceDisplayMetrics.mDeviceDensityDpi));
        request.addHeader("Height", Integer.toString(mDeviceDisplayMetrics.mDeviceHeight));
        request.addHeader("Width", Integer.toString(mDeviceDisplayMetrics.mDeviceWidth));
    }
}
