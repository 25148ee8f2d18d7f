// Stand-in for CleverTap's profile handler (the type of CleverTapAPI.profile): logs the pushed
// profile; nothing is sent.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.Map;

public class ProfileHandler {

    private static final String TAG = "CleverTapProfile";

    ProfileHandler() {
    }

    public void push(Map<String, Object> profile) {
        Log.i(TAG, "push " + profile);
    }
}
