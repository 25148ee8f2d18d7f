// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: keeps the hits it
// is handed in memory and logs them; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each sent hit is kept as the map from {@link HitBuilders}, with the screen name set by
 * {@link #setScreenName(String)} added under {@link #SCREEN_NAME}.
 */
public class Tracker {

    private static final String TAG = "GATracker";

    /** Hit parameter holding the screen name. */
    public static final String SCREEN_NAME = "&cd";

    private String mScreenName;
    private final List<Map<String, String>> mHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The screen name goes with this and every later hit. */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (mScreenName != null) {
            hit.put(SCREEN_NAME, mScreenName);
        }
        hit.putAll(params);
        mHits.add(hit);
        Log.i(TAG, "send " + hit);
    }

    /** @return the hits sent so far (live list) */
    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
