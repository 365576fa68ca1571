/*
 * Stand-in for ParallaxBackLayout's ParallaxActivityBase (com.github.anzewei:parallaxbacklayout),
 * which the registry does not serve: an activity that closes when the user swipes right from the
 * left edge, while that is enabled. Only the members the app calls are here.
 */
package com.github.anzewei.parallaxbacklayout;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class ParallaxActivityBase extends AppCompatActivity {

    private static final float EDGE_DP = 24f;
    private static final float DISTANCE_DP = 120f;

    private boolean backEnable = true;
    private float downX = -1;

    public void setBackEnable(boolean enable) {
        backEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (backEnable) {
            float density = getResources().getDisplayMetrics().density;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX() <= EDGE_DP * density ? event.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (downX >= 0 && event.getX() - downX >= DISTANCE_DP * density) {
                        downX = -1;
                        finish();
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
