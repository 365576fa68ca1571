/*
 * ImageView that darkens while pressed and turns a confirmed single tap into performClick. The
 * constructor installs a wrapper touch listener through the overridden setOnTouchListener. The
 * wrapper runs the internal press listener first, which sets or clears the color filter and feeds
 * a GestureDetector.
 */
package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 根据按压状态附加遮罩层的ImageView
 */
public class MaskImageView extends ImageView {

    private GestureDetector gestureDetector;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGesture();
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Field initializers have already run here, so gestureListener is set; passing null
        // installs the wrapper alone.
        setOnTouchListener(null);
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyGrayFilter();
                    break;
                // Clears any color filter, including one set by a caller.
                case MotionEvent.ACTION_CANCEL:
                    setColorFilter(null);
                    break;
                case MotionEvent.ACTION_UP:
                    setColorFilter(null);
                    break;
            }
            // onDown returns true, so the DOWN is consumed and later events of the gesture keep
            // arriving.
            return gestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (l == null) {
                    return touchListener.onTouch(v, event);
                } else {
                    // The press listener's result is ignored here, so only the outer listener
                    // decides whether the event is consumed. When it returns false, the event also
                    // goes to ImageView's own onTouchEvent.
                    touchListener.onTouch(v, event);
                    return l.onTouch(v, event);
                }
            }
        });
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called after the double-tap timeout with no second tap, so the click is delayed by
            // that timeout.
            performClick();
            return super.onSingleTapConfirmed(e);
        }
    };

    private void applyGrayFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Subtracts 80 from each color channel and leaves alpha untouched: (200, 150, 60) becomes
        // (120, 70, 0).
        cm.set(new float[]{
                1,0,0,0,-80,
                0,1,0,0,-80,
                0,0,1,0,-80,
                0,0,0,1,0
        });
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        setColorFilter(filter);
    }

}
