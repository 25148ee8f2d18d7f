// Stand-in for MobileAppTracker's com.mobileapptracker.MobileAppTracker: keeps what it is told in
// memory and logs it; nothing is sent.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * One instance per process, made by {@link #init}.
 */
public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";

    private static MobileAppTracker sInstance;

    private boolean mExistingUser;
    private int mSessionCount;

    public static synchronized MobileAppTracker init(Context context, String advertiserId,
                                                     String conversionKey) {
        if (sInstance == null) {
            sInstance = new MobileAppTracker();
        }
        return sInstance;
    }

    public synchronized void setExistingUser(boolean existingUser) {
        mExistingUser = existingUser;
        Log.i(TAG, "existing user " + existingUser);
    }

    /**
     * Takes the package that started the activity and the activity intent's data URI.
     */
    public synchronized void setReferralSources(Activity activity) {
        Log.i(TAG, "referral source " + activity.getCallingPackage() + ", url "
                + activity.getIntent().getDataString());
    }

    /** Counts a session; sends nothing. */
    public synchronized void measureSession() {
        mSessionCount++;
        Log.i(TAG, "session " + mSessionCount);
    }

    public synchronized boolean isExistingUser() {
        return mExistingUser;
    }

    public synchronized int getSessionCount() {
        return mSessionCount;
    }
}
