/*
 * Classifies a heart rate against a fixed 60–100 range and maps the result to a localized status
 * string through the application context.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

public class HeartRateHelper {

    public enum Type {
            NORMAL,
            LOW,
            HIGH;
    }

    private final Context appContext;


    public HeartRateHelper(Context context) {
        // Keeps the application context, so the helper does not hold a reference to the caller's
        // activity.
        this.appContext = context.getApplicationContext();
    }

    public String getStatusText(float heartRate) {
        Type type = getStatus(heartRate);
        String statusText = null;
        switch (type) {
            case NORMAL:
                statusText = appContext.getString(R.string.hbx_heart_rate_status_normal);
                break;
            case LOW:
                statusText = appContext.getString(R.string.hbx_heart_rate_status_low);
                break;
            case HIGH:
                statusText = appContext.getString(R.string.hbx_heart_rate_status_high);
                break;
            default:
                statusText = appContext.getString(R.string.hbx_heart_rate_status_normal);
                break;
        }
        return statusText;
    }

    /**
     * Both bounds are inclusive: 60 and 100 are NORMAL, 59.9 is LOW and 100.1 is HIGH. NaN fails
     * every comparison, reaches the final else and gives NORMAL.
     */
    public Type getStatus(float heartRate) {
        Type type;
        final float minlo = 60f;
        final float maxlo = 100f;
        if (heartRate >= minlo && heartRate <= maxlo) {
            type = Type.NORMAL;
        } else if (heartRate < minlo) {
            type = Type.LOW;
        } else if (heartRate > maxlo) {
            type = Type.HIGH;
        } else {
            type = Type.NORMAL;
        }
        return type;
    }
}
