// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (its result
// code constant).
package com.google.android.gms.common;

public class ConnectionResult {

    /** Google Play services are available. */
    public static final int SUCCESS = 0;
}
