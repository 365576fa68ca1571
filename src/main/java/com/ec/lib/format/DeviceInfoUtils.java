package com.ec.lib.format;

import android.content.Context;
import android.os.Build;

import com.ec.common.format.AppUtils;

/**
 * Facts about the phone and the installed app, sent with the version check.
 */
public class DeviceInfoUtils {

    /**
     * The app's version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * The phone's brand, for example "samsung".
     */
    public static String getBrand() {
        return Build.BRAND;
    }
}
