package com.ec.lib.format;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Tells the user that something new arrived by a short vibration.
 */
public class AlertHelper {

    private static AlertHelper instance;

    private final Vibrator vibrator;

    private AlertHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The one helper of the app; the application context is kept.
     */
    public static synchronized AlertHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlertHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Vibrates for the given milliseconds; does nothing on a phone without a vibrator.
     */
    public void alert(long milliseconds) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
