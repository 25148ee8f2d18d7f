/*
 * Stand-in for the Layer SDK's LayerConnectionListener (the Layer SDK and its server, in memory).
 * LayerClient calls it on the main thread after connect() and disconnect().
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

public interface LayerConnectionListener {

    void onConnectionConnected(LayerClient client);

    void onConnectionDisconnected(LayerClient client);

    void onConnectionError(LayerClient client, LayerException e);
}
