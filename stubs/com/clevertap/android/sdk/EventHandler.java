// Stand-in for CleverTap's event handler (the type of CleverTapAPI.event): logs the pushed events;
// nothing is sent.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.Map;

public class EventHandler {

    private static final String TAG = "CleverTapEvent";

    EventHandler() {
    }

    public void push(String eventName, Map<String, Object> eventActions) {
        Log.i(TAG, "push " + eventName + " " + eventActions);
    }
}
