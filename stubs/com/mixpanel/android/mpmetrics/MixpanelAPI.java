// Stand-in for Mixpanel's com.mixpanel.android.mpmetrics.MixpanelAPI: keeps tracked events and
// super properties in memory and logs them; nothing is sent.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance per project token. Each tracked event keeps its properties with the super
 * properties added (the event's own value wins).
 */
public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";

    private static final Map<String, MixpanelAPI> sInstances = new HashMap<String, MixpanelAPI>();

    private final JSONObject mSuperProperties = new JSONObject();
    private final List<Event> mEvents = Collections.synchronizedList(new ArrayList<Event>());

    /** A tracked event. */
    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = sInstances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI();
            sInstances.put(token, instance);
        }
        return instance;
    }

    /**
     * @param properties may be null
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            copy(mSuperProperties, all);
            if (properties != null) {
                copy(properties, all);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not copy properties of " + eventName, e);
        }
        Event event = new Event(eventName, all);
        mEvents.add(event);
        Log.i(TAG, "track " + event);
    }

    /** Adds the properties whose names are not registered yet. */
    public synchronized void registerSuperPropertiesOnce(JSONObject superProperties) {
        try {
            Iterator<String> keys = superProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!mSuperProperties.has(key)) {
                    mSuperProperties.put(key, superProperties.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not register super properties", e);
        }
        Log.i(TAG, "super properties " + mSuperProperties);
    }

    /** Sends nothing. */
    public synchronized void flush() {
        Log.i(TAG, "flush (" + mEvents.size() + " events tracked)");
    }

    /** @return the events tracked so far (live list) */
    public List<Event> getTrackedEvents() {
        return mEvents;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
