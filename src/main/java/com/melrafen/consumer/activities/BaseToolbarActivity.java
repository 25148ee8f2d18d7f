/*
 * Base activity that requires each subclass to supply its layout through onCreate(Bundle, int),
 * because the plain onCreate(Bundle) throws. That overload inflates the layout and installs the
 * Toolbar with id toolbar as the support action bar, with up/home enabled and the app name as
 * title. It also starts LayerConnection once when the user is logged in. Each resume hands the
 * launching intent to NotifUtils, and each post-resume records a screen view. In prod builds,
 * app-event logging is activated on resume and deactivated on pause.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.facebook.appevents.AppEventsLogger;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.NotifUtils;

public class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate(Bundle, int); getToolbar returns null if called before that.
     */
    private Toolbar mToolbar;
    /**
     * Not supported; sub-classes must call {@link #onCreate(android.os.Bundle, int)} instead.
     *
     * @param savedInstanceState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A subclass that does not override onCreate(Bundle) and call the two-argument overload
        // fails at launch here, instead of running without a content view or toolbar.
        throw new UnsupportedOperationException("onCreate(Bundle) not supported." +
                " Use onCreate(Bundle, int) instead");
    }

    /**
     * Default Life-cycle method. Should be called with the layout file, from the sub-class.
     *
     * @param savedInstanceState
     * @param contentViewResId   layout resource id
     */
    protected void onCreate(Bundle savedInstanceState, int contentViewResId) {
        super.onCreate(savedInstanceState);

        // The layout must contain a Toolbar with id toolbar, because the next lines install it and
        // then dereference getSupportActionBar().
        setContentView(contentViewResId);

        // set up toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // set actionbar title
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // initialize layer if logged in
        if (AuthUtils.isLoggedIn(this) && !LayerConnection.isInitialized()) {
            // The isInitialized check keeps later toolbar activities from initializing the
            // connection a second time; logged-out users skip it entirely.
            LayerConnection.initInstance(this, false);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the intent from getIntent() is passed to NotifUtils each time
        // the screen comes back, not only on first open.
        super.onResume();

        // for handling push-notifications

        NotifUtils.handleNotificationOnOpen(getIntent(), this);

        // fb analytics
        if (Qyk.isProdBuild()) {
            // Paired with deactivateApp in onPause; both use the same app id string and run only
            // when Qyk.isProdBuild() is true.
            AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Placed in onPostResume so the screen view is recorded after every subclass's onResume
        // has run.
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
