/*
 * Passes one install-referrer broadcast to four SDK receivers in turn (MobileAppTracker, Mixpanel,
 * Google Analytics campaign tracking and CleverTap), so each records the install source from the
 * same intent. Each call creates fresh receiver objects. An exception thrown by one receiver would
 * skip those after it.
 */
package com.melrafen.consumer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.sdk.InstallReferrerBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mobileapptracker.Tracker;

public class InstallReferrerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Tracker matTracker = new Tracker();
            matTracker.onReceive(context, intent);


            com.mixpanel.android.mpmetrics.InstallReferrerReceiver mixpanel = new com.mixpanel.android.mpmetrics.InstallReferrerReceiver();
            mixpanel.onReceive(context, intent);

            CampaignTrackingReceiver googleAnalytics = new CampaignTrackingReceiver();
            googleAnalytics.onReceive(context, intent);

            // CleverTap
            InstallReferrerBroadcastReceiver ctBroadcastReceiver = new InstallReferrerBroadcastReceiver();
            ctBroadcastReceiver.onReceive(context, intent);

        }
    }
