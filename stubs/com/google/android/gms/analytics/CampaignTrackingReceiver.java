// Stand-in for Google Play services' com.google.android.gms.analytics.CampaignTrackingReceiver:
// keeps each install referrer it receives in memory and logs it.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "CampaignTracking";

    /** The "referrer" extra of every broadcast received, in order. */
    public static final List<String> REFERRERS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        REFERRERS.add(referrer);
        Log.i(TAG, "referrer " + referrer);
    }
}
