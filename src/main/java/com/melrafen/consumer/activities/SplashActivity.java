/*
 * Runs the app's start-up sequence, then hands off to the intro slides or the home screen.
 * initialSetup is a step chooser: each pass, posted to the main-thread handler, performs the first
 * unmet step in a fixed order (install registration, version-change report, server version check,
 * GCM registration, user refresh). The asynchronous steps call initialSetup again from their
 * callbacks to move on. The flags mCheckVersion, mUpdateUser and mGCMFailed hold per-instance
 * state, so a step already tried is skipped on later passes, while the install id, version code
 * and registration id persist between launches through the utility classes.
 */
package com.melrafen.consumer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.retrofit.requests.GCMRequest;
import com.melrafen.consumer.retrofit.requests.InstallRequest;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.GCMUtils;
import com.melrafen.consumer.utils.InstallUtils;
import com.melrafen.consumer.utils.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Initial activity that initializes the app and gives user navigation to various other activities.
 *
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    
    /**
     * Bound to the main thread in onCreate; each initialSetup pass is queued on it as a message,
     * so a call made from a callback starts a fresh pass rather than nesting inside the caller.
     */
    private Handler mHandler;
    private GoogleCloudMessaging mGCM;
    // This is like a flag to control failure of google play services
    // if true we will not make retry to google cloud messaging
    private boolean mGCMFailed = false;
    /**
     * Cleared before the version check starts, so the pass re-entered from checkAppVersion's
     * callback moves past that step; it lasts only for this activity instance.
     */
    private boolean mCheckVersion = true;
    /**
     * Cleared before updateUser runs, so the user refresh is tried at most once per instance even
     * if userUpdateRequired still reports true afterwards.
     */
    private boolean mUpdateUser = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.i("Qyk", "Splash started");
        mHandler = new Handler();
        mGCM = GoogleCloudMessaging.getInstance(this);
        if (!InstallUtils.isNewInstallation(this)) {
            // Existing installation: mark it as an existing user in MAT
            Qyk.getMAT().setExistingUser(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this activity restarts the step chooser from its
        // first step.
        initialSetup();
        AnalyticsUtils.trackAppOpen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Qyk.getMixpanelAPI().flush();
    }
    
    private void initialSetup() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = SplashActivity.this;
                // A new installation is registered before anything else, because the version
                // report, version check and GCM steps all read the install id that
                // registerInstallation stores.
                if (InstallUtils.isNewInstallation(activity)) {
                    Log.v(TAG, "register Installation");
                    registerInstallation();
                }
                else if (Utils.getAppVersionCode(activity) != 
                        InstallUtils.getAppVersionCode(activity)) {
                    // The stored code is read before updateAppVersionCode overwrites it; read
                    // afterwards, both values would be equal. Example: an upgrade from stored code
                    // 12 to current code 13 reports 12 to 13.
                    int prevVersion = InstallUtils.getAppVersionCode(activity);
                    int currVersion = Utils.getAppVersionCode(activity);
                    updateVersionOnServer(activity, prevVersion, currVersion);
                    InstallUtils.updateAppVersionCode(activity);
                    // Resetting the active flag makes the coming check ask the server again
                    // instead of going straight to the update screen; once the stored code matches
                    // the current one, the recursive pass falls through to the version check.
                    InstallUtils.setVersionActive(activity, true);
                    initialSetup();
                }
                else if (mCheckVersion) {
                    mCheckVersion = false;
                    // When no check is due, no request is made and the pass simply re-runs;
                    // mCheckVersion is already cleared, so it reaches the next step.
                    if (InstallUtils.shouldCheckVersion(activity)) {
                        checkAppVersion(activity);
                    }
                    else {
                        initialSetup();
                    }
                }
                else if (!mGCMFailed && GCMUtils.checkPlayServices(activity) &&
                        GCMUtils.getRegistrationId(activity) == null) {
                    Log.v(TAG, "register GCM");
                    new GCMRegisterTask().execute(mGCM);
                }
                else if (mUpdateUser && AuthUtils.isLoggedIn(activity) && 
                        AuthUtils.userUpdateRequired(activity)) {
                    mUpdateUser = false;
                    updateUser(activity);
                }
                else {
                    Log.v(TAG, "Start next activity");
                    Intent intent;
                    if (InstallUtils.isIntroRequired(activity))
                        intent = new Intent(SplashActivity.this, IntroSlidesActivity.class);
                    else
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    
    /**
     * Fetches the current user from the server and stores it through AuthUtils. Only success
     * continues the chain; a failure just logs, leaving the splash screen in place with
     * mUpdateUser already cleared.
     */
    private void updateUser(Context context) {
        Callback<User> meCallback = new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                AuthUtils.updateUser(context, user);
                Log.i(TAG, "User updated");
                initialSetup();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i(TAG, "User update failed");
            }
        };
        Qyk.getUserService().aboutMe(meCallback);
    }
    
    /**
     * Only in production builds: pushes a profile with whichever of device id, Wi-Fi MAC address
     * and Android id are non-empty, plus an installedAt time formatted "yyyy-MM-dd HH:mm:ss", then
     * an "App Installed" event with the same kind of time. CleverTap exceptions are caught and
     * logged rather than propagated into the install callback.
     */
    private void registerCleverTap() {
        if(Qyk.isProdBuild()){
            try {
                CleverTapAPI ct = CleverTapAPI.getInstance(getApplicationContext());
                String deviceId = Utils.getDeviceId(getApplicationContext());
                String macAddress = Utils.getWifiMacAddress(getApplicationContext());
                String androidId = Utils.getAndroidId(getApplicationContext());
                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                if (Utils.isNonEmpty(deviceId)) profileUpdate.put("deviceId", deviceId);
                if (Utils.isNonEmpty(macAddress)) profileUpdate.put("macAddress", macAddress);
                if (Utils.isNonEmpty(androidId)) profileUpdate.put("androidId", androidId);
                profileUpdate.put("installedAt", DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        new Date().getTime()));
                ct.profile.push(profileUpdate);
                HashMap<String, Object> appInstalledAt = new HashMap<String, Object>();
                appInstalledAt.put("InstalledAt", DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        new Date().getTime()));
                ct.event.push("App Installed", appInstalledAt);
            } catch (CleverTapMetaDataNotFoundException e) {
                Log.w(TAG, "Meta data not found", e);
            } catch (CleverTapPermissionsNotSatisfied e) {
                Log.w(TAG, "Permission not satisfied", e);
            } catch (Exception e) {
                Log.e(TAG, "CleverTap initialization error", e);
            }
        }
    }

    /**
     * Registers this installation with the server and stores the returned "id" as the install id.
     * On failure nothing calls initialSetup, so start-up halts at this step until the next resume.
     */
    private void registerInstallation() {
        
        InstallRequest installRequest = new InstallRequest(this);
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            
            @Override
            public void success(JsonObject jsonObj, Response response) {
                String installId = jsonObj.get("id").getAsString();
                // store installId and update appVersion
                InstallUtils.storeInstallId(SplashActivity.this, installId);
                AnalyticsUtils.trackAppInstall(Utils.getAppVersionCode(SplashActivity.this));
                // initialSetup only queues the next pass on the handler, so registerCleverTap
                // still runs within this callback.
                initialSetup();
                registerCleverTap();
            }
            
            @Override
            public void failure(RetrofitError error) {
                Log.w(TAG, "install register failed");
                
            }
        };
        Qyk.getInitService().registerInstallation(installRequest, callback);
    }
    
    /**
     * Reports the new version for the stored install id and records the update in analytics right
     * after sending the request. The request's outcome is only logged, and initialSetup carries on
     * without waiting for it.
     */
    private void updateVersionOnServer(Context context, int prevVersion, int currVersion) {
        String installId = InstallUtils.getInstallId(context);
        InstallRequest installRequest = new InstallRequest(context);
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            
            @Override
            public void failure(RetrofitError error) {
                // updating failed
                Log.v(TAG, "updateInstall call failed");
            }
            
            @Override
            public void success(JsonObject jsonObj, Response response) {
                Log.v(TAG, "updateInstall call success");
            }
        };
        Qyk.getInitService().updateInstall(installId, installRequest, callback);
        AnalyticsUtils.trackAppUpdate(prevVersion, currVersion);
    }
    
    /**
     * Asks the server whether this version name is still active, unless an earlier answer already
     * marked it inactive; in that case the update screen opens without a request.
     */
    private void checkAppVersion(final Context context) {
        String installId = InstallUtils.getInstallId(context);
        String versionName = Utils.getAppVersionName(context);
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            
            @Override
            public void failure(RetrofitError error) {
                // We assume version is active when this kind of issue occur
                initialSetup();
                // Updating version check time so as to avoid immediate recheck.
                InstallUtils.setVersionCheckTime(context, System.currentTimeMillis());
            }
            
            @Override
            public void success(JsonObject jsonObj, Response response) {
                // A false "isActive" is saved through setVersionActive, so later launches go
                // straight to the update screen until a version change resets the flag in
                // initialSetup.
                if (jsonObj.get("isActive").getAsBoolean()) {
                    initialSetup();
                    // Updating version check time
                    InstallUtils.setVersionCheckTime(context, System.currentTimeMillis());
                }
                else {
                    // update is required
                    InstallUtils.setVersionActive(context, false);
                    launchAppUpdateActivity();
                }
            }
        };
        if (InstallUtils.isVersionActive(context))
            Qyk.getInitService().checkVersion(installId, versionName, callback);
        else 
            launchAppUpdateActivity();
    }
    
    /**
     * Replaces the splash with the update screen; no further initialSetup pass is queued from
     * here.
     */
    private void launchAppUpdateActivity() {
        Intent intent = new Intent(this, AppUpdateActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Sends the GCM id together with the install id. The id is stored only after the server
     * accepts it, so a rejected id leaves nothing stored and a later launch registers again, while
     * mGCMFailed stops a retry within this instance.
     */
    private void sendGCMRegistrationId(final String regId) {
        String installId = InstallUtils.getInstallId(this);
        GCMRequest gcmRequest = new GCMRequest(regId, installId);
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            
            @Override
            public void failure(RetrofitError error) {
                mGCMFailed = true;
                initialSetup();
            }

            @Override
            public void success(JsonObject jsonObj, Response response) {
                GCMUtils.storeRegistrationId(SplashActivity.this, regId);
                initialSetup();
            }
        };
        Qyk.getInitService().sendGCMRegistrationId(gcmRequest, callback);
    }
    
    /**
     * Runs the blocking GCM register call on a background thread and resumes the start-up chain on
     * the main thread in onPostExecute; an IOException leaves the result null.
     */
    public class GCMRegisterTask extends AsyncTask<GoogleCloudMessaging, Void, String> {
        
        @Override
        protected String doInBackground(GoogleCloudMessaging... params) {
            String regId = null;
            GoogleCloudMessaging gcm = params[0];
            try {
                regId = gcm.register(GCMUtils.GCM_SENDER_ID);
                Log.v(TAG, "Device registered");
            } 
            catch (IOException ex) {
                Log.w(TAG, "Error while registering", ex);
            }
            return regId;
        }
        
        @Override
        protected void onPostExecute(String regId) {
            // A null or empty id marks GCM as failed, so the next pass skips registration and
            // moves on to the user refresh or the next screen.
            if (Utils.isNonEmpty(regId)) {
                sendGCMRegistrationId(regId);
            }
            else {
                mGCMFailed = true;
                initialSetup();
            }
        }

    }
}
