/*
 * Stand-in for MPAndroidChart's Utils (not served here): the platform level the app asks for.
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
