package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.AuthUtils;

/**
 * Base for screens with a navigation drawer. Subclasses must call onCreate(Bundle, int, int) with
 * a layout that contains drawer_layout, nav_drawer, user_logged_in and nav_user_login, because the
 * lookups below cast and use these without null checks.
 */
public abstract class BaseNavActivity extends BaseActivity {

    private static final String TAG = BaseNavActivity.class.getSimpleName();

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    protected View mDrawerView;
    protected TextView mUserLoginView;
    protected View mUserLoggedInView;

    /**
     * Used to store the last screen title.
     */
    protected CharSequence mTitle;
    protected CharSequence mDrawerTitle;

    /**
     * Not supported; sub-classes must call {@link #onCreate(android.os.Bundle, int, int)} instead.
     *
     * @param savedInstanceState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A subclass that forgets the three-argument overload fails right away here, instead of
        // failing later with null drawer fields.
        throw new UnsupportedOperationException("onCreate(Bundle) not supported. Use onCreate(Bundle, int, int) instead");
    }

    /**
     * Default Life-cycle method. Should be called with the layout file, from the sub-class.
     * Creates the base structure for the nav drawer.
     *
     * @param savedInstanceState
     * @param contentViewResId layout resource id that contains the {@code android.support.v4.widget.DrawerLayout} element.
     * @param actionTitleResId string resource id of the screen title
     */
    protected void onCreate(Bundle savedInstanceState, int contentViewResId, int actionTitleResId) {
        super.onCreate(savedInstanceState);

        // This must run before the findViewById calls below, or every lookup returns null.
        setContentView(contentViewResId);

        mTitle = getResources().getString(actionTitleResId);
        mDrawerTitle = getResources().getString(R.string.app_name);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = findViewById(R.id.nav_drawer);
        mUserLoggedInView = findViewById(R.id.user_logged_in);
        mUserLoginView = (TextView) findViewById(R.id.nav_user_login);

        // Needs a theme with a framework action bar, because getActionBar() returns null without
        // one.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);


        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                R.string.app_name,     /* "open drawer" description */
                actionTitleResId  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Marks the current screen's entry in the drawer. Screens not listed here get no selected
        // entry.
        if (this instanceof HomeActivity) {
            mDrawerView.findViewById(R.id.nav_new_request)
                    .setSelected(true);
        } else if (this instanceof RequestListActivity) {
            mDrawerView.findViewById(R.id.nav_my_requests)
                    .setSelected(true);
        } else if (this instanceof ChatListActivity) {
            mDrawerView.findViewById(R.id.nav_chats)
                    .setSelected(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the drawer shows a login or logout done on another screen,
        // such as after returning from MobileLoginActivity.
        if (AuthUtils.isLoggedIn(this)) {
            mUserLoggedInView.setVisibility(View.VISIBLE);
            mUserLoginView.setVisibility(View.GONE);

            final ImageView userImageView = (ImageView) mDrawerView.findViewById(R.id.var_user_image);

            final TextView userNameView = (TextView) mDrawerView.findViewById(R.id.var_user_name);
            final TextView userMobileView = (TextView) mDrawerView.findViewById(R.id.var_user_mobile);

            userNameView.setText(AuthUtils.get(this, "user_display_name"));
            userMobileView.setText(AuthUtils.get(this, "user_mobile"));

        } else {
            mUserLoggedInView.setVisibility(View.GONE);
            mUserLoginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept so onDrawerClosed puts this title back after the open drawer showed the app name.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Drawer item handlers take the clicked View, which they do not use. If the user is already
     * logged in, this does nothing and the drawer stays open.
     */
    public void navLogin(View v) {
        if (!AuthUtils.isLoggedIn(this)) {
            Intent intent = new Intent(BaseNavActivity.this, MobileLoginActivity.class);
            startActivity(intent);

            mDrawerLayout.closeDrawer(mDrawerView);
        }
    }

    /**
     * CLEAR_TOP brings an existing HomeActivity forward and finishes the screens above it, instead
     * of stacking a second copy.
     */
    public void navNewRequest(View v) {
        Intent intent = new Intent(BaseNavActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        mDrawerLayout.closeDrawer(mDrawerView);
    }

    /**
     * A logged-out user gets a toast and the login screen instead. The drawer closes in both
     * cases.
     */
    public void navChat(View v) {
        if (AuthUtils.isLoggedIn(this)) {
            Intent intent = new Intent(BaseNavActivity.this, ChatListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.toast_login_for_chats, Toast.LENGTH_LONG)
                    .show();
            Intent intent = new Intent(BaseNavActivity.this, MobileLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        mDrawerLayout.closeDrawer(mDrawerView);
    }

    public void navMyRequest(View v) {
        if (AuthUtils.isLoggedIn(this)) {
            Intent intent = new Intent(BaseNavActivity.this, RequestListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.toast_login_for_requests, Toast.LENGTH_LONG)
                    .show();
            Intent intent = new Intent(BaseNavActivity.this, MobileLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        mDrawerLayout.closeDrawer(mDrawerView);
    }

    public void navExplore(View v) {
        Intent intent = new Intent(BaseNavActivity.this, CatalogHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        mDrawerLayout.closeDrawer(mDrawerView);
    }
}
