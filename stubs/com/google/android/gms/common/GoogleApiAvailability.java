/*
 * Stand-in for Google Play services' GoogleApiAvailability (not served here). It answers as on a
 * device without Google Play services: the check reports SERVICE_MISSING, and the error dialog
 * says so.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    /**
     * The dialog for an error code of isGooglePlayServicesAvailable; null for SUCCESS. Its button
     * closes it.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return new AlertDialog.Builder(activity)
                .setTitle("Get Google Play services")
                .setMessage(appName + " won't run without Google Play services, which are missing from your device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
