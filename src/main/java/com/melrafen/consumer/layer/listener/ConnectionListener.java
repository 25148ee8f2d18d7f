/*
 * Follows a completed connect with authentication when the client is not yet authenticated.
 * Together with LayerConnection.refresh this makes connect-then-authenticate one sequence.
 * Disconnects and errors are only logged.
 */
package com.melrafen.consumer.layer.listener;

import android.util.Log;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerConnectionListener;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.retrofit.UserService;

public class ConnectionListener implements LayerConnectionListener {

    private static final String TAG = ConnectionListener.class.getSimpleName();

    private boolean fromService = false;

    public ConnectionListener() {
        fromService = true;
    }

    @Override
    public void onConnectionConnected(LayerClient client) {
        Log.i(TAG, "Connected to Layer");

        UserService userService = Qyk.getUserService();

        // Authentication is skipped without a user service, because answering the challenge goes
        // through that service.
        if (!client.isAuthenticated() && userService != null) {
            Log.i(TAG, "Is not Authenticated in connectionListener");
            client.authenticate();
        }
    }

    @Override
    public void onConnectionDisconnected(LayerClient client) {

        Log.i(TAG,"Connection to Layer closed");

    }

    @Override
    public void onConnectionError(LayerClient client, LayerException e) {
        Log.e(TAG,"Error connecting to layer: " + e.toString());
    }
}
