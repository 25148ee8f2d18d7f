// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: registration
// is made on the device; nothing is sent to Google.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * One instance per process. {@link #register(String...)} hands back a registration id made from a
 * random UUID, the same one on every call to the same instance.
 */
public class GoogleCloudMessaging {

    private static final String TAG = "GoogleCloudMessaging";

    private static GoogleCloudMessaging sInstance;

    private String mRegistrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * @return this instance's registration id, made on the first call
     * @throws IOException never here; declared as callers expect it
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (mRegistrationId == null) {
            mRegistrationId = "gcm-" + UUID.randomUUID().toString();
        }
        Log.i(TAG, "register -> " + mRegistrationId);
        return mRegistrationId;
    }
}
