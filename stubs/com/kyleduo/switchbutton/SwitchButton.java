/*
 * Stand-in for kyleduo's SwitchButton (not served here): a CompoundButton drawn as a rounded track
 * with a round thumb. A tap toggles it; the thumb slides to the new side, or jumps there with
 * setCheckedImmediately. On is a green track with the thumb on the right, off a grey track with
 * the thumb on the left; disabled is drawn faded.
 */
package com.kyleduo.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    private static final int TRACK_ON_COLOR = Color.rgb(76, 175, 80);
    private static final int TRACK_OFF_COLOR = Color.rgb(189, 189, 189);
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final long ANIMATION_MILLIS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /** Thumb position: 0 is the off side, 1 the on side. */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context, AttributeSet attrs) {
        // Only the standard CompoundButton attributes are read; the library's own ksw styling
        // attributes have no effect here, so colours and default size stay fixed.
        super(context, attrs);
        // Toggling comes only from CompoundButton's click handling, so the thumb cannot be
        // dragged, unlike the library's switch, which follows a dragging finger.
        setClickable(true);
        setFocusable(true);
        progress = isChecked() ? 1f : 0f;
    }

    /** Changes the state and slides the thumb to the new side. */
    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && isAttachedToWindow()) {
            animateTo(checked ? 1f : 0f);
        } else {
            setProgress(checked ? 1f : 0f);
        }
    }

    /** Changes the state with the thumb put on the new side at once. */
    public void setCheckedImmediately(boolean checked) {
        super.setChecked(checked);
        setProgress(checked ? 1f : 0f);
    }

    private void animateTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration((long) (ANIMATION_MILLIS * Math.abs(target - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setProgress(float value) {
        cancelAnimation();
        progress = value;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setProgress(isChecked() ? 1f : 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(dp(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float trackHeight = Math.min(height, width / 1.6f);
        float trackWidth = Math.min(width, trackHeight * 1.75f);
        track.set(left + (width - trackWidth) / 2f, top + (height - trackHeight) / 2f,
                left + (width + trackWidth) / 2f, top + (height + trackHeight) / 2f);
        float radius = trackHeight / 2f;
        int alpha = isEnabled() ? 255 : 110;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(TRACK_OFF_COLOR, TRACK_ON_COLOR, progress));
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = Math.max(1f, trackHeight * 0.1f);
        float thumbRadius = radius - inset;
        float cxOff = track.left + radius;
        float cxOn = track.right - radius;
        paint.setColor(THUMB_COLOR);
        paint.setAlpha(alpha);
        canvas.drawCircle(cxOff + (cxOn - cxOff) * progress, track.centerY(), thumbRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.rgb(r, g, b);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
