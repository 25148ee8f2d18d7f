// Stand-in for CleverTap's profile handler (the type of CleverTapAPI.profile): keeps the pushed
// profile in memory and logs it.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ProfileHandler {

    private static final String TAG = "CleverTapProfile";

    private final Map<String, Object> mProfile = new HashMap<String, Object>();

    ProfileHandler() {
    }

    /** Adds the values to the profile, replacing those of the same names. */
    public synchronized void push(Map<String, Object> profile) {
        mProfile.putAll(profile);
        Log.i(TAG, "push " + profile);
    }

    /** @return the profile pushed so far (live map) */
    public synchronized Map<String, Object> getProfile() {
        return mProfile;
    }
}
