/*
 * Builds, once per process, the shared objects that the rest of the app reaches through static
 * getters: two REST services that share one Gson, plus the analytics and push clients. onCreate
 * stores the instance first. It then creates the logged-out InitService, creates the token-bearing
 * UserService only when an access token is stored, and starts the Mixpanel, Google Analytics,
 * MobileAppTracker and Parse clients. Every static getter except getGson and getInstance
 * dereferences sInstance, so none of them may run before Application.onCreate.
 */
package com.melrafen.consumer;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobileapptracker.MobileAppTracker;
import com.parse.Parse;
import com.melrafen.consumer.constants.AuthConstants;
import com.melrafen.consumer.constants.Constants;
import com.melrafen.consumer.constants.ParseConstants;
import com.melrafen.consumer.models.RequestCreate;
import com.melrafen.consumer.retrofit.InitService;
import com.melrafen.consumer.retrofit.RequestInterceptor;
import com.melrafen.consumer.retrofit.RequestInterceptorInitService;
import com.melrafen.consumer.retrofit.UserService;
import com.melrafen.consumer.utils.AuthUtils;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The application. Holds the REST services, Gson and the analytics clients, all built once in
 * onCreate. The backend address is the setting R.string.backend_url; R.bool.prod_build picks the
 * prod or dev ids.
 */
public class Qyk extends Application {

    /**
     * Set at the start of onCreate; before that it is null and the static getters that read it
     * would throw NullPointerException.
     */
    private static Qyk sInstance;

    /**
     * One Gson serves both REST adapters and the manual JSON parsing elsewhere; dates use this
     * pattern, with milliseconds and a numeric zone offset such as +0000.
     */
    private static final Gson sGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();

    /**
     * Built on every start and carries no access token, so calls made while logged out go through
     * it.
     */
    private InitService mInitService;
    /**
     * Null until a user is logged in; set by initUserService.
     */
    private UserService mUserService;

    private MixpanelAPI mMixpanelAPI;
    private Tracker mTracker;
    private MobileAppTracker mMAT;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the isProdBuild calls below, which read resources through sInstance.
        sInstance = this;

        mInitService = newRestAdapter(new RequestInterceptorInitService(this))
                .create(InitService.class);
        // The token comes from preferences; without one, mUserService stays null until
        // initUserService is called after login.
        if (AuthUtils.isLoggedIn(this)) {
            initUserService(AuthUtils.get(this, AuthConstants.ACCESS_TOKEN), this);
        }

        mMixpanelAPI = MixpanelAPI.getInstance(this,
                isProdBuild() ? Constants.MIXPANEL_TOKEN_PROD : Constants.MIXPANEL_TOKEN_DEV);
        mTracker = GoogleAnalytics.getInstance(this)
                .newTracker(isProdBuild() ? Constants.GA_TRACKING_ID : Constants.GA_TRACKING_ID_DEV);
        mMAT = MobileAppTracker.init(this, Constants.MAT_APP_ID, Constants.MAT_CONVERSION_KEY);

        Parse.initialize(this, ParseConstants.getAppId(), ParseConstants.getClientId());
    }

    /**
     * Each call makes a separate adapter with the same endpoint and Gson; only the interceptor
     * differs between the two services.
     */
    private RestAdapter newRestAdapter(retrofit.RequestInterceptor requestInterceptor) {
        return new RestAdapter.Builder()
                .setEndpoint(getString(R.string.backend_url))
                .setConverter(new GsonConverter(sGson))
                .setRequestInterceptor(requestInterceptor)
                .build();
    }

    public static Qyk getInstance() {
        return sInstance;
    }

    /**
     * (Re)builds the UserService with the given access token, e.g. right after login.
     */
    public void initUserService(String accessToken, Context context) {
        // Replaces the field, but callers that already fetched the previous UserService keep using
        // it with the old token.
        mUserService = newRestAdapter(new RequestInterceptor(accessToken, context))
                .create(UserService.class);
    }

    /**
     * Posts the request through InitService, for users without an access token.
     */
    public void createRequestWhenNotLoggedIn(RequestCreate request, Callback<JsonObject> callback) {
        // The map itself is posted, so every answer the question screens put into the
        // RequestCreate is included.
        mInitService.createRequest(request.getBackingMap(), callback);
    }

    public static Gson getGson() {
        return sGson;
    }

    public static InitService getInitService() {
        return sInstance.mInitService;
    }

    public static UserService getUserService() {
        // Null if no user was logged in at startup and initUserService has not run since.
        return sInstance.mUserService;
    }

    public static Picasso getPicasso() {
        return Picasso.with(sInstance);
    }

    /**
     * Width of the screen in pixels, which the category grids divide among their columns.
     */
    public static int getGridWidth() {
        // Read on every call, so it follows the width of the current orientation.
        return sInstance.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isProdBuild() {
        return sInstance.getResources().getBoolean(R.bool.prod_build);
    }

    public static boolean isDevBuild() {
        return !isProdBuild();
    }

    public static MixpanelAPI getMixpanelAPI() {
        return sInstance.mMixpanelAPI;
    }

    public static Tracker getTracker() {
        return sInstance.mTracker;
    }

    public static MobileAppTracker getMAT() {
        return sInstance.mMAT;
    }
}
