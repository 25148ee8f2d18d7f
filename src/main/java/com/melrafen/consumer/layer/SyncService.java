package com.melrafen.consumer.layer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melrafen.consumer.utils.AuthUtils;

public class SyncService extends Service {

    private static final String TAG = SyncService.class.getSimpleName();
    private boolean layerStartedFromService = false;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "Stating Sync Service");

        // Layer is started here only when the user is logged in and no client exists yet. The flag
        // records that this service owns the client.
        if (AuthUtils.isLoggedIn(this.getApplicationContext()) &&  !LayerConnection.isInitialized()) {
            layerStartedFromService = true;
            LayerConnection.initInstance(this, true);
        } else {
            // No client of this service's own will sync and stop it, so it stops here.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Only a client this service created is torn down. The session stays authenticated.
        if (layerStartedFromService) {
            LayerConnection.destroy(false);
        }
    }

}
