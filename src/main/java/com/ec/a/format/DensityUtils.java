package com.ec.a.format;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtils {

    /**
     * The dp value in pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same as {@link #dp2px(Context, float)}.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
