package com.ec.a.format;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the heart-rate screen with the phone while it is started: held sideways the screen goes
 * to landscape (where the wide chart shows), held upright it goes back to portrait. The angle
 * must pass well into a side before the screen turns, so it does not flip at the boundary.
 */
public class HeartRateReader {

    /** Degrees either side of an axis that count as being held that way. */
    private static final int TOLERANCE = 30;

    private OrientationEventListener listener;
    private Activity activity;

    /**
     * Starts following the phone's orientation for the activity; a running start is replaced.
     */
    public void start(Activity activity) {
        stop();
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    follow(orientation);
                }
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    /**
     * Stops following; the screen keeps the orientation it has.
     */
    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        activity = null;
    }

    private void follow(int degrees) {
        int wanted;
        if (degrees <= TOLERANCE || degrees >= 360 - TOLERANCE) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (Math.abs(degrees - 90) <= TOLERANCE) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (Math.abs(degrees - 270) <= TOLERANCE) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        if (activity != null && activity.getRequestedOrientation() != wanted) {
            activity.setRequestedOrientation(wanted);
        }
    }
}
