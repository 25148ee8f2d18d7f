/*
 * Checks that the install-referrer broadcast reaches four receivers, that each start of the splash
 * reports install, update and open events, and that request-create events carry a budget value
 * only when the budget is plain digits. Each test reads what the trackers recorded through their
 * lists (REFERRERS, getTrackedEvents, getHits). Counts are taken before the action so that only
 * what it added is checked. The events helper slices Mixpanel's list from such a count and filters
 * it by name, and screenViews keeps only the screen-view hits.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrafen.consumer.activities.SplashActivity;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs A31 (install referrer) and A32 (background analytics), read from the stand-ins. */
public class AnalyticsTest extends AppTestCase {

    @Test
    public void installReferrerReachesAllFourTrackers() {
        // nanoTime makes the referrer unique, so finding it in a REFERRERS list can only come from
        // this broadcast.
        String referrer = "utm_source=h1-" + System.nanoTime();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper delivers the queued broadcast to its receivers before the lists
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(com.mobileapptracker.Tracker.REFERRERS.contains(referrer));
        assertTrue(com.mixpanel.android.mpmetrics.InstallReferrerReceiver.REFERRERS.contains(referrer));
        assertTrue(com.google.android.gms.analytics.CampaignTrackingReceiver.REFERRERS.contains(referrer));
        assertTrue(com.clevertap.android.sdk.InstallReferrerBroadcastReceiver.REFERRERS.contains(referrer));
    }

    @Test
    public void startsReportInstallUpdateOpenAndScreenViews() throws Exception {
        // Both counts are taken before the launch, so events() and the session check see only what
        // this start adds.
        int before = Qyk.getMixpanelAPI().getTrackedEvents().size();
        int sessions = Qyk.getMAT().getSessionCount();
        // Cleared first so the check after the first start shows that an install start leaves the
        // user not existing.
        Qyk.getMAT().setExistingUser(false);
        nextStarted(launch(SplashActivity.class));
        // On the first start there is no stored version: app-install carries current_version 1 and
        // app-update reports previous_version -1.
        assertEquals(1, events("app-install", before).get(0).getInt("current_version"));
        assertEquals(-1, events("app-update", before).get(0).getInt("previous_version"));
        assertEquals(1, events("app-open", before).size());
        assertEquals(sessions + 1, Qyk.getMAT().getSessionCount());
        assertEquals("SplashActivity", screenViews().get(0).get(Tracker.SCREEN_NAME));
        assertFalse(Qyk.getMAT().isExistingUser());

        // Raising the installed versionCode to 2 makes the next start an upgrade: app-update goes
        // from 1 to 2, no app-install is sent, and the user is marked existing.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 2;
        before = Qyk.getMixpanelAPI().getTrackedEvents().size();
        nextStarted(launch(SplashActivity.class));
        JSONObject update = events("app-update", before).get(0);
        assertEquals(1, update.getInt("previous_version"));
        assertEquals(2, update.getInt("current_version"));
        assertTrue(events("app-install", before).isEmpty());
        assertTrue(Qyk.getMAT().isExistingUser());
    }

    @Test
    public void requestCreateSendsNumericBudgetAsValue() throws Exception {
        int before = Qyk.getMixpanelAPI().getTrackedEvents().size();
        AnalyticsUtils.trackRequestCreate("plumber", "REF-H1", "560001", "5000");
        // "5,000" holds a comma, so its hit carries the refId as label but no VALUE, while "5000"
        // goes through as VALUE "5000".
        AnalyticsUtils.trackRequestCreate("plumber", "REF-H1b", "560001", "5,000");
        List<JSONObject> created = events("request-create", before);
        assertEquals("REF-H1", created.get(0).getString("refId"));
        assertEquals("5000", created.get(0).getString("budget"));
        List<Map<String, String>> hits = Qyk.getTracker().getHits();
        assertEquals("plumber", hits.get(0).get(HitBuilders.ACTION));
        assertEquals("5000", hits.get(0).get(HitBuilders.VALUE));
        assertEquals("REF-H1b", hits.get(1).get(HitBuilders.LABEL));
        assertNull(hits.get(1).get(HitBuilders.VALUE));
    }

    /** The properties of the Mixpanel events of that name tracked from index {@code from} on. */
    private static List<JSONObject> events(String name, int from) {
        List<JSONObject> found = new ArrayList<>();
        List<MixpanelAPI.Event> events = Qyk.getMixpanelAPI().getTrackedEvents();
        // The list is read while holding its own monitor, so a writer that locks the same list
        // cannot change it mid-loop; subList(from, size) skips events tracked before the caller's
        // count.
        synchronized (events) {
            for (MixpanelAPI.Event event : events.subList(from, events.size())) {
                if (event.name.equals(name)) {
                    found.add(event.properties);
                }
            }
        }
        return found;
    }

    private static List<Map<String, String>> screenViews() {
        List<Map<String, String>> views = new ArrayList<>();
        for (Map<String, String> hit : Qyk.getTracker().getHits()) {
            // Event hits share this list; only hits whose HIT_TYPE is "screenview" are kept.
            if ("screenview".equals(hit.get(HitBuilders.HIT_TYPE))) {
                views.add(hit);
            }
        }
        return views;
    }
}
