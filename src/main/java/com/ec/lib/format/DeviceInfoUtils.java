package com.ec.lib.format;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the phone and the installed app, sent with the version check.
 */
public class DeviceInfoUtils {

    /**
     * The app's version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The phone's brand, for example "samsung".
     */
    public static String getBrand() {
        return Build.BRAND;
    }
}
