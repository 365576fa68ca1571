/*
 * Circular image that darkens while pressed and turns a confirmed single tap into performClick.
 * The constructor installs a wrapper touch listener through the overridden setOnTouchListener. The
 * wrapper always runs the internal press listener, which sets or clears the color filter and feeds
 * a GestureDetector. A listener passed in later is wrapped the same way and does not replace the
 * press effect.
 */
package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

public class MaskCircleImageView extends CircleImageView {

    private GestureDetector gestureDetector;

    public MaskCircleImageView(Context context) {
        this(context, null);
    }

    public MaskCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGesture();
    }

    private void initGesture() {
        // This runs after the field initializers, so gestureListener is already assigned; passing
        // null installs the wrapper with no outer listener.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(null);
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyGrayFilter();
                    break;
                // UP and CANCEL both remove any color filter, including one a caller set before
                // the press.
                case MotionEvent.ACTION_CANCEL:
                    setColorFilter(null);
                    break;
                case MotionEvent.ACTION_UP:
                    setColorFilter(null);
                    break;
            }
            // onDown returns true, so the DOWN is consumed and the rest of the gesture reaches
            // this listener.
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
                    // With an outer listener, that listener still sees every event, but the event
                    // stays consumed so the click comes only from the gesture detector.
                    boolean handled = touchListener.onTouch(v, event);
                    return l.onTouch(v, event) || handled;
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
            // This fires only after the double-tap timeout passes with no second tap, so the click
            // arrives after that delay.
            performClick();
            return super.onSingleTapConfirmed(e);
        }
    };

    private void applyGrayFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Subtracts 80 from red, green and blue and leaves alpha unchanged, so a pixel (200, 150,
        // 60) becomes (120, 70, 0) after clamping at zero.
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
