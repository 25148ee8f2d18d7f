// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders: builds the
// parameter maps handed to Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps use the Measurement Protocol keys: {@link #HIT_TYPE} ("screenview" or "event"),
 * {@link #CATEGORY}, {@link #ACTION}, {@link #LABEL}, {@link #VALUE}.
 */
public class HitBuilders {

    public static final String HIT_TYPE = "&t";
    public static final String CATEGORY = "&ec";
    public static final String ACTION = "&ea";
    public static final String LABEL = "&el";
    public static final String VALUE = "&ev";

    /** A screen view hit. */
    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE, "screenview");
            return hit;
        }
    }

    /** An event hit. */
    public static class EventBuilder {

        private final Map<String, String> mParams = new HashMap<String, String>();

        public EventBuilder() {
            mParams.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put(ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put(LABEL, label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put(VALUE, Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
