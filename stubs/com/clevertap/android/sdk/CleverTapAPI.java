// Stand-in for CleverTap's com.clevertap.android.sdk.CleverTapAPI: hands out the profile and event
// handlers, which log what they are handed; nothing is sent.
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

/**
 * One instance per process; profile updates go to {@link #profile}, events to {@link #event}.
 */
public class CleverTapAPI {

    private static CleverTapAPI sInstance;

    public final ProfileHandler profile = new ProfileHandler();
    public final EventHandler event = new EventHandler();

    private CleverTapAPI() {
    }

    /**
     * @throws CleverTapMetaDataNotFoundException never here; declared as callers expect it
     * @throws CleverTapPermissionsNotSatisfied never here; declared as callers expect it
     */
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (sInstance == null) {
            sInstance = new CleverTapAPI();
        }
        return sInstance;
    }
}
