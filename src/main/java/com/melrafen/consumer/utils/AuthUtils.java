package com.melrafen.consumer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melrafen.consumer.constants.AuthConstants;
import com.melrafen.consumer.models.User;

/**
 * Keeps the login (mobile, access and refresh token) and the user that /me returned, in one
 * private preferences file named after the account.
 */
public class AuthUtils {

    private static final String USER_ID = "user_id";
    private static final String USER_DISPLAY_NAME = "user_display_name";
    private static final String USER_MOBILE = "user_mobile";
    private static final String USER_DISPLAY_IMG = "user_display_img";

    private static SharedPreferences getAuthPrefs(Context context) {
        return context.getSharedPreferences(AuthConstants.ACCOUNT, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return Utils.isNonEmpty(get(context, AuthConstants.ACCESS_TOKEN));
    }

    /**
     * Stores a new login.
     */
    public static void set(Context context, String mobile, String accessToken, String refreshToken) {
        getAuthPrefs(context).edit()
                .putString(USER_MOBILE, mobile)
                .putString(AuthConstants.ACCESS_TOKEN, accessToken)
                .putString(AuthConstants.REFRESH_TOKEN, refreshToken)
                .commit();
    }

    /**
     * Reads a stored value, e.g. "user_display_name", "user_mobile" or "user_display_img"; null if
     * none.
     */
    public static String get(Context context, String key) {
        return getAuthPrefs(context).getString(key, null);
    }

    /**
     * Stores the user that /me returned.
     */
    public static void updateUser(Context context, User user) {
        getAuthPrefs(context).edit()
                .putString(USER_ID, user.getId())
                .putString(USER_DISPLAY_NAME, user.getDisplayName())
                .putString(USER_MOBILE, user.getMobile())
                .putString(USER_DISPLAY_IMG, user.getProfileImage())
                .commit();
    }

    /**
     * True until /me has been stored for this login.
     */
    public static boolean userUpdateRequired(Activity activity) {
        return !getAuthPrefs(activity).contains(USER_ID);
    }

    /**
     * The logged-in user's id from /me, which is their Layer user id.
     */
    public static String getLayerUserId(Context context) {
        return get(context, USER_ID);
    }
}
