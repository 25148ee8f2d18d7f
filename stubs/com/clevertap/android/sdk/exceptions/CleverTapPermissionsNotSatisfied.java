// Stand-in for CleverTap's com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied
// (a permission CleverTap needs is missing); the CleverTapAPI stand-in never throws it.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {

    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
