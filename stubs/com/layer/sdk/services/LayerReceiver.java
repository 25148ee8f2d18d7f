/*
 * Stand-in for the Layer SDK's LayerReceiver (the Layer SDK and its server, in memory). Only its
 * network check is used; it asks ConnectivityManager for the active network.
 */
package com.layer.sdk.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LayerReceiver {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
