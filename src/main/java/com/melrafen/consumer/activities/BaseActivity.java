package com.melrafen.consumer.activities;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.NotifUtils;

/**
 * Base for screens with the framework action bar. Does what BaseToolbarActivity does, less the
 * toolbar: starts Layer for a logged-in user, handles the opening notification, tracks the screen
 * view and reports app activation to Facebook on prod builds.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize layer if logged in
        if (AuthUtils.isLoggedIn(this) && !LayerConnection.isInitialized()) {
            LayerConnection.initInstance(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for handling push-notifications
        NotifUtils.handleNotificationOnOpen(getIntent(), this);

        // fb analytics
        if (Qyk.isProdBuild()) {
            AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        AnalyticsUtils.trackScreenView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Qyk.isProdBuild()) {
            AppEventsLogger.deactivateApp(this, getString(R.string.facebook_app_id));
        }
    }
}
