/*
 * Static helpers that report app events to several analytics back ends. Mixpanel is reached
 * through Qyk.getMixpanelAPI and Google Analytics through Qyk.getTracker. The MAT tracker measures
 * sessions, and timestamps are stored on the current Parse installation. Each method builds its
 * own property object and sends it. JSON and Parse errors are logged where they can arise rather
 * than thrown to the caller. The public PROMO_* constants are shared with callers, which pass them
 * as promo types and property keys.
 */
package com.melrafen.consumer.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseInstallation;
import com.melrafen.consumer.Qyk;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtils {
    private static final String TAG = AnalyticsUtils.class.getSimpleName();

    private static final String APP_EXISTS = "app-exists";
    private static final String APP_INSTALL = "app-install";
    private static final String APP_UPDATE = "app-update";
    private static final String SCREEN_VIEW = "screen-view";
    private static final String REQUEST_CREATE = "request-create";
    private static final String NOTIF_RECV = "notif-recieve";
    /**
     * Only PROMO_IMAGE_TRACKING, passed as promoType, causes the image URL to be attached to promo
     * events.
     */
    public static final String PROMO_TEXT_TRACKING = "promotional-text";
    public static final String PROMO_IMAGE_TRACKING = "promotional-image";
    private static final String APP_OPEN = "app-open";
    private static final String APP_HOME = "app-home";
    public static final String PROMO_TITLE_PROP = "promo-title";
    public static final String PROMO_IMAGE_PROP = "promo-image";
    public static final String PROMO_TYPE_PROP = "promo-type";


    /**
     * Store mixpanel super props
     */
    public static void storeMixpanelSuperProperties(String deviceId, String androidId, String installId) {
        JSONObject props = new JSONObject();
        try {
            // putOpt skips null values, so a missing id is left out instead of being stored as
            // null.
            props.putOpt("device_id", deviceId);
            props.putOpt("android_id", androidId);
            props.putOpt("install_id", installId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // registerSuperPropertiesOnce keeps any value already registered, so later calls only fill
        // in properties not yet set.
        Qyk.getMixpanelAPI().registerSuperPropertiesOnce(props);
    }

    /**
     * Track app installation
     * @param currVersion current version of app
     */
    public static void trackAppInstall(int currVersion) {
        JSONObject props = new JSONObject();
        try {
            props.put("current_version", currVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Qyk.getMixpanelAPI().track(APP_INSTALL, props);
    }

    /**
     * Track app update event
     * @param prevVersion old version of app
     * @param currVersion new version of app
     */
    public static void trackAppUpdate(int prevVersion, int currVersion) {
        JSONObject props = new JSONObject();
        try {
            props.put("previous_version", prevVersion);
            props.put("current_version", currVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Qyk.getMixpanelAPI().track(APP_UPDATE, props);
    }

    /**
     * Track app existence
     */
    public static void trackAppExistence() {
        // This event carries no properties and is flushed at once rather than waiting for
        // Mixpanel's batching; the request-create event is flushed the same way.
        Qyk.getMixpanelAPI().track(APP_EXISTS, null);
        Qyk.getMixpanelAPI().flush();

        // Send GA event
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory(APP_EXISTS)
                .setAction(APP_EXISTS);
        Qyk.getTracker().send(event.build());
    }

    /**
     * Track request creation event
     * @param categorySlug category of request
     * @param refId reference id of the request
     * @param pincode pincode of request
     * @param budget budget of request
     */
    public static void trackRequestCreate(String categorySlug, String refId,
                                          String pincode, String budget) {
        JSONObject props = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so a null argument just drops
            // that property.
            props.put("category", categorySlug);
            props.put("refId", refId);
            props.put("pincode", pincode);
            props.put("budget", budget);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Qyk.getMixpanelAPI().track(REQUEST_CREATE, props);
        Qyk.getMixpanelAPI().flush();

        // Send GA event
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory(REQUEST_CREATE)
                .setAction(categorySlug)
                .setLabel(refId);
        // GA's numeric value is taken from the budget when it parses as a whole number, e.g.
        // "2500" gives 2500. "2,500" or "2.5k" throws NumberFormatException, which is logged, and
        // the event is sent without a value.
        if (Utils.isNonEmpty(budget)) {
            try {
                event.setValue(Long.parseLong(budget));
            } catch (NumberFormatException nfe) {
                Log.e(TAG, "NumberFormatException: " + nfe.getMessage());
            }
        }
        Qyk.getTracker().send(event.build());

        // For Parse analytics
        try {
            // Stamps the Parse installation with the current time and saves it asynchronously. The
            // catch-all keeps a Parse failure from reaching the caller; by this point the Mixpanel
            // and GA events have already been sent.
            ParseInstallation.getCurrentInstallation().put("lastRequestCreate", new Date());
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            Log.e(TAG, "Parse analytics error", e);
        }
    }

    /**
     * Track screens for event tracking
     * @param activity from which trackScreenView is called
     */
    public static void trackScreenView(Activity activity) {
        // The screen name is the activity's simple class name, e.g. "HomeActivity". The tracker
        // keeps that name for later hits until another call sets a new one.
        Tracker t = Qyk.getTracker();

        // Set screen name.
        t.setScreenName(activity.getClass().getSimpleName());

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Track app open event
     * @param activity in which app opens
     */
    public static void trackAppOpen(Activity activity) {
        // Logs app-open to Mixpanel first. MAT then reads referral data from the launching
        // activity before measuring the session, and finally lastAppOpen is stamped on the Parse
        // installation.
        Qyk.getMixpanelAPI().track(APP_OPEN, null);

        // Referral sources
        Qyk.getMAT().setReferralSources(activity);
        Qyk.getMAT().measureSession();

        // For Parse analytics
        try {
            ParseInstallation.getCurrentInstallation().put("lastAppOpen", new Date());
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            Log.e(TAG, "Parse analytics error", e);
        }
    }

    /**
     * Builds the same properties as trackPromoReceive but reports them under the app-home event.
     * The image URL is attached only when promoType equals PROMO_IMAGE_TRACKING.
     */
    public static void trackPromoOpen(String promoType, String title, String imageUrl) {
        JSONObject props = new JSONObject();
        try {
            props.put(PROMO_TYPE_PROP, promoType);
            props.put(PROMO_TITLE_PROP, title);
            if (PROMO_IMAGE_TRACKING.equals(promoType)) {
                props.put(PROMO_IMAGE_PROP, imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Qyk.getMixpanelAPI().track(APP_HOME, props);
    }

    /**
     * Counterpart of trackPromoOpen for a received promo notification, reported as the
     * notif-recieve event.
     */
    public static void trackPromoReceive(String promoType, String title, String imageUrl) {
        JSONObject props = new JSONObject();
        try {
            props.put(PROMO_TYPE_PROP, promoType);
            props.put(PROMO_TITLE_PROP, title);
            if (PROMO_IMAGE_TRACKING.equals(promoType)) {
                props.put(PROMO_IMAGE_PROP, imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Qyk.getMixpanelAPI().track(NOTIF_RECV, props);
    }

}
