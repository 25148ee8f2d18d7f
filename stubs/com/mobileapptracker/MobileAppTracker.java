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

    private final String mAdvertiserId;
    private final String mConversionKey;
    private boolean mExistingUser;
    private String mReferralSource;
    private String mReferralUrl;
    private int mSessionCount;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        mAdvertiserId = advertiserId;
        mConversionKey = conversionKey;
    }

    public static synchronized MobileAppTracker init(Context context, String advertiserId,
                                                     String conversionKey) {
        if (sInstance == null) {
            sInstance = new MobileAppTracker(advertiserId, conversionKey);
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
        mReferralSource = activity.getCallingPackage();
        mReferralUrl = activity.getIntent().getDataString();
        Log.i(TAG, "referral source " + mReferralSource + ", url " + mReferralUrl);
    }

    /** Counts a session; sends nothing. */
    public synchronized void measureSession() {
        mSessionCount++;
        Log.i(TAG, "session " + mSessionCount);
    }

    public String getAdvertiserId() {
        return mAdvertiserId;
    }

    public String getConversionKey() {
        return mConversionKey;
    }

    public synchronized boolean isExistingUser() {
        return mExistingUser;
    }

    public synchronized String getReferralSource() {
        return mReferralSource;
    }

    public synchronized String getReferralUrl() {
        return mReferralUrl;
    }

    public synchronized int getSessionCount() {
        return mSessionCount;
    }
}
