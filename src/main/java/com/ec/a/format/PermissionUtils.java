package com.ec.a.format;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True when a permission request returned results and every one is a grant; a cancelled
     * request (no results) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permissions of the list the app does not hold yet; empty when it holds them all.
     */
    public static String[] getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }
}
