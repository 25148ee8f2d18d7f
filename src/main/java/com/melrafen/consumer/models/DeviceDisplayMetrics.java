package com.melrafen.consumer.models;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A helper Class to extract useful Device Metrics, such as -
 * DeviceWidth, DeviceHeight, Density, DensityDpi etc
 */
public class DeviceDisplayMetrics {

    // Final Device Metrics
    public final float mDeviceDensityDpi;
    public final float mDeviceDensity;
    public final int mDeviceWidth;
    public final int mDeviceHeight;

    public final static String DEVICE_HEIGHT = "Height";
    public final static String DEVICE_WIDTH = "Width";
    public final static String DENSITY = "Density";
    public final static String DENSITY_DPI = "DensityDpi";

    public DeviceDisplayMetrics(Context context){

        // Pixel sizes follow the current orientation, so width and height swap on rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Get Different Device Display metrics
        mDeviceDensityDpi = metrics.densityDpi;
        // density is the scale factor, for example 2.0 at a densityDpi of 320.
        mDeviceDensity =  metrics.density;
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
    }

}
