/*
 * Robolectric tests that launch SplashActivity from different stored states and check which
 * activity each start opens: the intro slides, home or the forced-update screen. They also read
 * back what the start left behind, both on the device through InstallUtils, AuthUtils and GCMUtils
 * and in the backend's install record. The backend is shared by all tests, so each test that stops
 * BackendServer restarts it in a finally block, even when an assertion fails.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.melrafen.consumer.activities.AppUpdateActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.IntroSlidesActivity;
import com.melrafen.consumer.activities.SplashActivity;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.GCMUtils;
import com.melrafen.consumer.utils.InstallUtils;

import org.junit.Test;

import backend.BackendServer;

/** Jobs A1 (start-up), A2 (intro slides) and A25 (forced update). */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstStartRegistersInstallAndGcmThenOpensIntro() {
        // A fixed ANDROID_ID lets the install record's androidId be checked against a known value
        // below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is SplashActivity, so this start goes the way
        // a tap on the app icon would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = launch(launcher);
        assertSame(app, Qyk.getInstance());
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        // A fresh install has not seen the intro, so the first start lands on the slides.
        opened(splash, IntroSlidesActivity.class);
        assertTrue(splash.isFinishing());

        JsonObject install = install();
        assertEquals("a1b2c3", install.get("androidId").getAsString());
        assertEquals("android", install.get("deviceOS").getAsString());
        assertEquals("1.0", install.get("appVersion").getAsString());
        assertEquals("qyk-consumer-android", install.get("appType").getAsString());
        // The registration id kept on the device must be the same one the install record holds.
        assertNotNull(GCMUtils.getRegistrationId(app));
        assertEquals(GCMUtils.getRegistrationId(app), install.get("registrationId").getAsString());
        assertEquals(1, InstallUtils.getAppVersionCode(app));
        // The start-up check has already run, so no further version check is due.
        assertFalse(InstallUtils.shouldCheckVersion(app));
    }

    @Test
    public void loggedInStartRefreshesUserFromMe() {
        String id = newUser("Splash Tester", "9800000011").get("id").getAsString();
        login("9800000011");
        // Intro is still required on this fresh state, so even a logged-in start opens the slides.
        // The stored user id and display name must match the user created above.
        opened(launch(SplashActivity.class), IntroSlidesActivity.class);
        assertEquals(id, AuthUtils.getLayerUserId(app));
        assertEquals("Splash Tester", AuthUtils.get(app, "user_display_name"));
    }

    @Test
    public void introSlidesEndOnHomeAndAreNotShownAgain() {
        IntroSlidesActivity intro = (IntroSlidesActivity) launch(nextStarted(launch(SplashActivity.class)));
        // Starting on the first slide, two clicks reach the third, whose dot is selected and whose
        // done button shows.
        intro.findViewById(R.id.next_button).performClick();
        intro.findViewById(R.id.next_button).performClick();
        assertTrue(intro.findViewById(R.id.dot3).isSelected());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.done_button).getVisibility());
        intro.findViewById(R.id.done_button).performClick();
        opened(intro, HomeActivity.class);
        // The cleared intro flag makes the next start skip the slides and go straight to home.
        assertFalse(InstallUtils.isIntroRequired(app));
        opened(launch(SplashActivity.class), HomeActivity.class);

        IntroSlidesActivity again = launch(IntroSlidesActivity.class);
        // Launched directly, the intro still leads home through skip.
        again.findViewById(R.id.skip_button).performClick();
        opened(again, HomeActivity.class);
        again = launch(IntroSlidesActivity.class);
        again.findViewById(R.id.next_button).performClick();
        again.findViewById(R.id.next_button).performClick();
        // Two clicks reach the last slide, so this third click leaves the slides for home.
        again.findViewById(R.id.next_button).performClick();
        opened(again, HomeActivity.class);
    }

    @Test
    public void retiredVersionForcesUpdateWithoutAskingAgain() {
        // Turns the app's version name into one that the backend answers as retired, per this
        // test's assertions.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionName = "0.9.0";
        Activity update = launch(opened(launch(SplashActivity.class), AppUpdateActivity.class));
        assertEquals(app.getString(R.string.app_update_required), text(update, R.id.app_update_text));
        update.findViewById(R.id.app_update_button).performClick();
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this package.
        assertEquals("market://details?id=com.melrafen.consumer", store.getDataString());

        // The backend down: asking it would count as active and go on to the intro.
        BackendServer.stop();
        try {
            // With no backend to ask, the update screen can only come from the retired result
            // stored on the first launch.
            opened(launch(SplashActivity.class), AppUpdateActivity.class);
        } finally {
            BackendServer.start(app.getString(R.string.backend_url));
        }
    }

    @Test
    public void failedVersionCheckCountsAsActive() {
        // Gives this start an install id on the device while the backend is down.
        InstallUtils.storeInstallId(app, "install-offline");
        BackendServer.stop();
        try {
            opened(launch(SplashActivity.class), IntroSlidesActivity.class);
            // An unanswered check leaves the version active, and no new check is due after it.
            assertTrue(InstallUtils.isVersionActive(app));
            assertFalse(InstallUtils.shouldCheckVersion(app));
        } finally {
            BackendServer.start(app.getString(R.string.backend_url));
        }
    }

    /** The backend's record of this install, read back through its update path. */
    private JsonObject install() {
        // The record is found by the install id stored on the device, and the empty object sends
        // no field values.
        return call("PUT", "/api/v1.0/appInstall/" + InstallUtils.getInstallId(app), new JsonObject());
    }
}
