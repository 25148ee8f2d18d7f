/*
 * Stand-in for the Layer SDK's LayerChangeEventListener (the Layer SDK and its server, in memory).
 * Listeners that implement MainThread get every change of their user's conversations and messages
 * on the main thread; the plain interface carries no callback.
 */
package com.layer.sdk.listeners;

import com.layer.sdk.changes.LayerChangeEvent;

public interface LayerChangeEventListener {

    interface MainThread extends LayerChangeEventListener {

        void onEventMainThread(LayerChangeEvent event);
    }
}
