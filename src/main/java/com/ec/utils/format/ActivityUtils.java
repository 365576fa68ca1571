package com.ec.utils.format;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context of the screen that started the app.
 */
public class ActivityUtils {

    private static Context appContext;

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
    }
}
