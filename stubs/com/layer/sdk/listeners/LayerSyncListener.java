/*
 * Stand-in for the Layer SDK's LayerSyncListener (the Layer SDK and its server, in memory).
 * A sync "happens" once a client is authenticated: onBeforeSync, then onAfterSync, on the main thread.
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

import java.util.List;

public interface LayerSyncListener {

    void onBeforeSync(LayerClient client);

    void onAfterSync(LayerClient client);

    void onSyncError(LayerClient client, List<LayerException> exceptions);
}
