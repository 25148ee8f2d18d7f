package com.melrafen.consumer.layer.listener;

import android.content.Context;
import android.util.Log;

import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;

/**
 * The app-wide Layer change listener that LayerConnection registers. The chat screens register
 * their own listeners to redraw; this one only logs the changes.
 */
public class ChangeEventListener implements LayerChangeEventListener.MainThread {

    private static final String TAG = ChangeEventListener.class.getSimpleName();

    public ChangeEventListener(Context context) {
    }

    @Override
    public void onEventMainThread(LayerChangeEvent event) {
        Log.v(TAG, "Layer changes: " + event.getChanges().size());
    }
}
