/*
 * Stand-in for MPAndroidChart's LineChart (not served here): draws each visible line data set as
 * a straight or smoothed (cubic) line with optional circles, fill and dashes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Converts each visible, non-empty line set to pixel points and builds one path from them, then
 * draws the fill, the stroke and the circles in that order; highlights and value labels use the
 * same pixel conversion and animated height.
 */
public class LineChart extends BarLineChartBase<LineData> {

    /**
     * Fixed for every set here, unlike MPAndroidChart, which reads each set's cubic intensity (0.2
     * by default).
     */
    private static final float CUBIC_INTENSITY = 0.2f;

    private final Path mPath = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<ILineDataSet> sets = mData.getDataSets();
        for (ILineDataSet set : sets) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            int count = set.getEntryCount();
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = toPixelX(e.getX());
                ys[i] = toPixelY(animatedY(e.getY()));
            }
            buildPath(set.getMode(), xs, ys);
            if (set.isDrawFilledEnabled() && count > 1) {
                drawFill(canvas, set, xs[0], xs[count - 1]);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(mPath, mRenderPaint);
            mRenderPaint.setPathEffect(null);
            if (set.isDrawCirclesEnabled()) {
                float radius = dp(set.getCircleRadius());
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < count; i++) {
                    mRenderPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], radius, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white in this stub, while MPAndroidChart uses the
                        // set's circle hole colour.
                        mRenderPaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], radius / 2f, mRenderPaint);
                    }
                }
            }
        }
    }

    private void buildPath(LineDataSet.Mode mode, float[] xs, float[] ys) {
        mPath.reset();
        int count = xs.length;
        mPath.moveTo(xs[0], ys[0]);
        if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
            for (int j = 1; j < count; j++) {
                int prevPrev = Math.max(j - 2, 0);
                int prev = j - 1;
                int next = Math.min(j + 1, count - 1);
                float prevDx = (xs[j] - xs[prevPrev]) * CUBIC_INTENSITY;
                float prevDy = (ys[j] - ys[prevPrev]) * CUBIC_INTENSITY;
                float curDx = (xs[next] - xs[prev]) * CUBIC_INTENSITY;
                float curDy = (ys[next] - ys[prev]) * CUBIC_INTENSITY;
                mPath.cubicTo(xs[prev] + prevDx, ys[prev] + prevDy, xs[j] - curDx, ys[j] - curDy, xs[j], ys[j]);
            }
        } else {
            // Every mode but CUBIC_BEZIER becomes straight segments here, whereas MPAndroidChart
            // draws STEPPED and HORIZONTAL_BEZIER in their own ways.
            for (int j = 1; j < count; j++) {
                mPath.lineTo(xs[j], ys[j]);
            }
        }
    }

    /** Fills between the line in mPath and the bottom of the axis. */
    private void drawFill(Canvas canvas, ILineDataSet set, float firstX, float lastX) {
        RectF c = mViewPortHandler.getContentRect();
        float bottom = toPixelY(getBaseY());
        Path fill = new Path(mPath);
        fill.lineTo(lastX, bottom);
        fill.lineTo(firstX, bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setPathEffect(null);
            mRenderPaint.setColor(set.getFillColor());
            // Fixed at 85 here, while MPAndroidChart takes the set's fill alpha, which defaults to
            // 85.
            mRenderPaint.setAlpha(85);
            canvas.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    protected void drawHighlighted(Canvas canvas, Highlight highlight) {
        ILineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null || !set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        Entry e = set.getEntryForIndex(set.getEntryIndexNearX(highlight.getX()));
        float px = toPixelX(e.getX());
        float py = toPixelY(animatedY(e.getY()));
        RectF c = mViewPortHandler.getContentRect();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        mRenderPaint.setColor(set.getHighLightColor());
        mRenderPaint.setPathEffect(set.getDashPathEffectHighlight());
        canvas.drawLine(px, c.top, px, c.bottom, mRenderPaint);
        canvas.drawLine(c.left, py, c.right, py, mRenderPaint);
        mRenderPaint.setPathEffect(null);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<ILineDataSet> sets = mData.getDataSets();
        float low = getLowestVisibleX();
        float high = getHighestVisibleX();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            float radius = dp(set.getCircleRadius());
            float offset = set.isDrawCirclesEnabled() ? radius * 1.75f : radius / 2f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < low || e.getX() > high) {
                    continue;
                }
                drawValue(canvas, set, i, e, toPixelX(e.getX()), toPixelY(animatedY(e.getY())) - offset);
            }
        }
    }
}
