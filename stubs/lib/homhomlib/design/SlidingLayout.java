/*
 * Stand-in for HomHomLin's SlidingLayout (not served here): a frame whose content can be pulled
 * up or down with some resistance to show what lies behind it, and springs back on release. Only
 * drags that no child takes (a child such as a map keeps its own) move the content.
 */
package lib.homhomlib.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayout extends FrameLayout {

    /** Share of the finger's travel the content follows. */
    private static final float RESISTANCE = 0.5f;
    private static final long SPRING_BACK_MILLIS = 250;

    private float downY;
    private boolean dragging;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that slides: the last child (the first one, if several, stays behind it). */
    private View getTarget() {
        int count = getChildCount();
        return count > 0 ? getChildAt(count - 1) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = getTarget();
        if (target == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = true;
                target.animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    target.setTranslationY((event.getY() - downY) * RESISTANCE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                target.animate().translationY(0f).setDuration(SPRING_BACK_MILLIS).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
