// Stand-in for CleverTap's com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException
// (the app's account meta-data is missing); the CleverTapAPI stand-in never throws it.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {

    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
