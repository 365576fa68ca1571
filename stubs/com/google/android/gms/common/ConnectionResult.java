/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which is not
 * served here: the result codes of the availability check.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    /**
     * Google Play services is not installed on the device.
     */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
