/*
 * Stand-in for MPAndroidChart's BarChart (not served here): draws each entry of the visible bar
 * data sets as a bar from zero to its value, coloured by the set's colours.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws each visible bar set as plain filled bars; the places where it differs from the library
 * are marked below.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mFitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars are drawn without a shadow, the app's only choice. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Values are drawn above the bars, the app's only choice. */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Widens the x axis by half a bar at each end so the outer bars are shown whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mFitBars && mData != null && mData.getEntryCount() > 0) {
            float half = mData.getBarWidth() / 2f;
            mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        }
    }

    private void barRect(BarEntry e, RectF out) {
        float half = mData.getBarWidth() / 2f;
        float top = toPixelY(animatedY(e.getY()));
        float base = toPixelY(getBaseY());
        out.set(toPixelX(e.getX() - half), Math.min(top, base), toPixelX(e.getX() + half), Math.max(top, base));
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF bar = new RectF();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setPathEffect(null);
        for (BarDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                barRect(set.getEntryForIndex(j), bar);
                mRenderPaint.setColor(set.getColor(j));
                canvas.drawRect(bar, mRenderPaint);
            }
        }
    }

    @Override
    protected void drawHighlighted(Canvas canvas, Highlight highlight) {
        BarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null || !set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        RectF bar = new RectF();
        barRect(set.getEntryForIndex(set.getEntryIndexNearX(highlight.getX())), bar);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(set.getHighLightColor());
        // This alpha is fixed at 120 here; the library uses the data set's own highlight alpha,
        // which defaults to 120.
        mRenderPaint.setAlpha(120);
        canvas.drawRect(bar, mRenderPaint);
        mRenderPaint.setAlpha(255);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        float low = getLowestVisibleX();
        float high = getHighestVisibleX();
        float gap = dp(4.5f);
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e.getX() < low || e.getX() > high) {
                    continue;
                }
                // The value always goes above the animated top, so a negative bar's value lands
                // inside the bar; the library draws it below such a bar.
                drawValue(canvas, set, i, e, toPixelX(e.getX()), toPixelY(animatedY(e.getY())) - gap);
            }
        }
    }
}
