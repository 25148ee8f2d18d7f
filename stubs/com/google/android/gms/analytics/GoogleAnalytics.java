// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: makes the
// in-memory Trackers; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** @return a new tracker */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
