// Stand-in for CleverTap's event handler (the type of CleverTapAPI.event): keeps the pushed events
// in memory and logs them.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventHandler {

    private static final String TAG = "CleverTapEvent";

    private final List<Event> mEvents = Collections.synchronizedList(new ArrayList<Event>());

    /** A pushed event. */
    public static class Event {
        public final String name;
        public final Map<String, Object> actions;

        Event(String name, Map<String, Object> actions) {
            this.name = name;
            this.actions = actions;
        }
    }

    EventHandler() {
    }

    public void push(String eventName, Map<String, Object> eventActions) {
        mEvents.add(new Event(eventName, new HashMap<String, Object>(eventActions)));
        Log.i(TAG, "push " + eventName + " " + eventActions);
    }

    /** @return the events pushed so far (live list) */
    public List<Event> getEvents() {
        return mEvents;
    }
}
