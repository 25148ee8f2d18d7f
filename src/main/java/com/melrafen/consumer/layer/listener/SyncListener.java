/*
 * Stops the service it was given once a Layer sync ends, whether it succeeds or fails. This ends a
 * background SyncService, whose onDestroy then tears down the connection it started.
 */
package com.melrafen.consumer.layer.listener;

import android.app.Service;
import android.util.Log;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerSyncListener;

import java.util.List;

public class SyncListener implements LayerSyncListener{

    private Service myService;
    private static final String TAG = SyncListener.class.getSimpleName();

    public SyncListener(Service s) {
        this.myService = s;

    }

    /**
     * Nothing is needed before a sync starts.
     */
    @Override
    public void onBeforeSync(LayerClient client) {

    }

    @Override
    public void onAfterSync(LayerClient client) {
        Log.i(TAG, "killing Service");
        myService.stopSelf();

    }

    @Override
    public void onSyncError(LayerClient layerClient, List<LayerException> list) {
        Log.e(TAG, "killing Service on error");
        // An error ends the service just like a success does.
        myService.stopSelf();
    }
}
