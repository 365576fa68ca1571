/*
 * Draws a 270-degree ring with its open gap at the bottom, a large progress number in the middle,
 * and optional suffix, target and name texts. Each setter stores a field and invalidates, and
 * onDraw builds the whole picture from those fields in one pass. setProgressWithAnim is the only
 * way progress moves: a ValueAnimator counts from the shown value to the target and redraws on
 * every frame, and onDetachedFromWindow cancels it. max sets how much of the ring a value fills,
 * while the middle number always shows the raw progress.
 */
package com.android.longcos.watchphone.presentation.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring of 270 degrees filled in proportion to progress / max, with the progress and its suffix
 * in the middle, the target text below them and the name text at the ring's open bottom.
 */
public class ArcProgress extends View {

    /**
     * The ring's sweep; the other 90 degrees form the gap at the bottom, where the name text is
     * drawn.
     */
    private static final float ARC_ANGLE = 270f;
    private static final long ANIM_DURATION_MS = 800L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private final int finishedColor = Color.rgb(0x2e, 0x9b, 0xe6);
    private final int unfinishedColor = Color.rgb(0xdd, 0xe3, 0xe8);
    private final int textColor = Color.rgb(0x33, 0x33, 0x33);

    private int max = 100;
    private int progress = 0;
    private String suffixText = "";
    private String nameText = "";
    private String targetText = "";

    private ValueAnimator animator;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps reach past the arc ends, and onDraw insets the rect by a whole stroke width
        // on each side, which leaves room for them.
        arcPaint.setStrokeWidth(dp(8));
        textPaint.setColor(textColor);
        // Centre alignment is the paint's resting state; onDraw switches to LEFT only for the
        // suffix and then switches back.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The value a full ring stands for; values below 1 count as 1.
     */
    public void setMax(int max) {
        // Keeping max at 1 or more means the division in onDraw never divides by zero; 0 and -5
        // both become 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    /**
     * Moves the progress to the value, counting up or down from the shown one.
     */
    public void setProgressWithAnim(int value) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the currently shown value lets a new call continue from where an
        // interrupted animation stopped instead of jumping; negative targets become 0.
        animator = ValueAnimator.ofInt(progress, Math.max(0, value));
        animator.setDuration(ANIM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This is the only place progress changes, one frame at a time.
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText == null ? "" : suffixText;
        invalidate();
    }

    public void setNameText(String nameText) {
        this.nameText = nameText == null ? "" : nameText;
        invalidate();
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText == null ? "" : targetText;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stops the animator from updating progress and invalidating after the view has left
            // its window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // A square of the shorter side is centred in the view and inset by the stroke; e.g.
        // 300x200 with a 16 px stroke gives a rect from (66,16) to (234,184).
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        arcRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

        // 90 + 45 = 135 degrees; angles run clockwise from three o'clock, so the arc starts lower
        // left and ends at 405, that is lower right.
        float startAngle = 90f + (360f - ARC_ANGLE) / 2f;
        // Progress above max fills the ring and no more; e.g. progress 50 with max 200 gives 270 *
        // 50 / 200 = 67.5 degrees.
        float finishedAngle = ARC_ANGLE * Math.min(progress, max) / max;
        arcPaint.setColor(unfinishedColor);
        // The whole track is drawn first, so the finished arc paints over it.
        canvas.drawArc(arcRect, startAngle, ARC_ANGLE, false, arcPaint);
        if (finishedAngle > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(arcRect, startAngle, finishedAngle, false, arcPaint);
        }

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        String progressText = String.valueOf(progress);
        textPaint.setTextSize(sp(30));
        float progressWidth = textPaint.measureText(progressText);
        // cy is used as the baseline, so the number sits just above the ring's centre.
        canvas.drawText(progressText, cx, cy, textPaint);
        if (suffixText.length() > 0) {
            textPaint.setTextSize(sp(12));
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The suffix starts 2 dp past the right edge of the centred number and shares its
            // baseline, in the smaller size.
            canvas.drawText(suffixText, cx + progressWidth / 2f + dp(2), cy, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // This resets the size because, without a suffix, the paint still holds 30 sp.
        textPaint.setTextSize(sp(12));
        if (targetText.length() > 0) {
            canvas.drawText(targetText, cx, cy + sp(22), textPaint);
        }
        if (nameText.length() > 0) {
            // This places the text 4 dp above the rect's bottom, inside the ring's open gap.
            canvas.drawText(nameText, cx, arcRect.bottom - dp(4), textPaint);
        }
    }

    /**
     * Converts dp to pixels; e.g. 8 dp at density 2 gives 16 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Unlike dp, sp also follows the user's font scale.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
