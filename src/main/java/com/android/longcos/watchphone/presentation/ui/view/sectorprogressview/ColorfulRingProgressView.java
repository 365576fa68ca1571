/*
 * Draws a full-circle track and, over it, an arc that starts at the top and sweeps clockwise
 * through the given percent of the circle. The setter clamps and invalidates, and onDraw fits both
 * strokes inside the padding.
 */
package com.android.longcos.watchphone.presentation.ui.view.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arc covers the given percent of the circle over a grey track.
 */
public class ColorfulRingProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share this width, 8 dp in pixels, so the arc lies exactly over the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF5A5F"));
    }

    /**
     * The part of the ring drawn, 0 to 100 (values outside are clamped).
     */
    public void setPercent(float percent) {
        // Clamps the value into the range; e.g. 120 becomes 100 and -3 becomes 0.
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // padded area; a non-square view gives an oval.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock; e.g. 25 percent sweeps 90 degrees clockwise to three
        // o'clock.
        canvas.drawArc(bounds, -90, 360 * percent / 100f, false, arcPaint);
    }
}
