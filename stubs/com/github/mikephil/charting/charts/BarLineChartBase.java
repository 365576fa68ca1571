/*
 * Stand-in for MPAndroidChart's BarLineChartBase (not served here): a chart with an x axis and two
 * y axes. It lays out room for the labels and legend, draws the grid, limit lines, axes, labels
 * (through the axes' value formatters), values and legend around the data its subclass draws, and
 * lets the user drag, zoom along x and tap an entry to select it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Zooms and drags along x only, and places every data set against the left axis. Unlike the
 * library, it has no double-tap zoom, no fling after a drag, and no y zoom. Several style settings
 * of the axes and limit lines are ignored, as marked below.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    /**
     * This stub caps the zoom at 20 times; the library's viewport sets no maximum x scale by
     * default.
     */
    private static final float MAX_SCALE_X = 20f;

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();

    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleCount = 100;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** Zoom along x: 1 shows the whole axis. */
    private float mScaleX = 1f;
    /** The x value at the left edge of the data area. */
    private float mViewXMin;

    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // Only tap and scroll are handled, so the library's default double-tap zoom and drag
        // deceleration never happen here.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightAtTouch(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return dragBy(distanceX);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return zoomBy(detector.getScaleFactor(), detector.getFocusX());
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** This stand-in zooms along x only, so both modes zoom the same way. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Values are drawn only while fewer entries than this (times the zoom) are shown. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Widest x range shown at once; wider data can be dragged through. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        clampViewport();
        invalidate();
    }

    /** Moves the left edge of the shown range to x (as far as the data allows). */
    public void moveViewToX(float xValue) {
        mViewXMin = xValue;
        clampViewport();
        invalidate();
    }

    /** Undoes any zoom and drag. */
    public void fitScreen() {
        mScaleX = 1f;
        mViewXMin = mXAxis.getAxisMinimum();
        clampViewport();
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        clampViewport();
        invalidate();
    }

    /** Sets the axes' ranges from the data. */
    protected void calcMinMax() {
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes take their range from all the data here; the library ranges each axis only
        // from the data sets bound to it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    // ----------------------------------------------------------------------------------------
    // value <-> pixel

    protected float getVisibleXRange() {
        float full = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float range = full / mScaleX;
        return Math.min(range, mVisibleXRangeMaximum);
    }

    private void clampViewport() {
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum();
        float range = getVisibleXRange();
        if (mViewXMin + range > max) {
            mViewXMin = max - range;
        }
        if (mViewXMin < min) {
            mViewXMin = min;
        }
    }

    protected float getLowestVisibleX() {
        return mViewXMin;
    }

    protected float getHighestVisibleX() {
        return mViewXMin + getVisibleXRange();
    }

    protected float toPixelX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        float range = getVisibleXRange();
        if (range <= 0f) {
            return c.centerX();
        }
        return c.left + (x - mViewXMin) / range * c.width();
    }

    protected float toValueX(float px) {
        RectF c = mViewPortHandler.getContentRect();
        if (c.width() <= 0f) {
            return mViewXMin;
        }
        return mViewXMin + (px - c.left) / c.width() * getVisibleXRange();
    }

    protected float toPixelY(float y) {
        // Every value is placed against the left axis, whatever axis dependency its data set has;
        // the library uses each set's own axis.
        return toPixelY(y, mAxisLeft);
    }

    private float toPixelY(float y, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (range == 0f) {
            return c.centerY();
        }
        return c.bottom - (y - axis.getAxisMinimum()) / range * c.height();
    }

    /** Where values grow from: zero, kept inside the left axis' range. */
    protected float getBaseY() {
        return Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum()));
    }

    /** A value as drawn at the current animation phase. */
    protected float animatedY(float y) {
        float base = getBaseY();
        return base + (y - base) * mPhaseY;
    }

    // ----------------------------------------------------------------------------------------
    // touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private boolean dragBy(float distanceX) {
        float full = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        RectF c = mViewPortHandler.getContentRect();
        if (!mDragEnabled || getVisibleXRange() >= full || c.width() <= 0f) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mViewXMin += distanceX / c.width() * getVisibleXRange();
        clampViewport();
        invalidate();
        return true;
    }

    private boolean zoomBy(float factor, float focusX) {
        if (!mScaleEnabled) {
            return false;
        }
        float focusValue = toValueX(focusX);
        float full = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float minScale = Math.max(1f, mVisibleXRangeMaximum < full ? full / mVisibleXRangeMaximum : 1f);
        mScaleX = Math.max(minScale, Math.min(MAX_SCALE_X, mScaleX * factor));
        // keep the value under the fingers in place
        RectF c = mViewPortHandler.getContentRect();
        if (c.width() > 0f) {
            mViewXMin = focusValue - (focusX - c.left) / c.width() * getVisibleXRange();
        }
        clampViewport();
        invalidate();
        return true;
    }

    /** A tap in the data area selects the entry nearest to it (by x, then y); tapping it again unselects. */
    private void highlightAtTouch(float touchX, float touchY) {
        if (mData == null || !mViewPortHandler.getContentRect().contains(touchX, touchY)) {
            return;
        }
        float xValue = toValueX(touchX);
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Entry e = set.getEntryForIndex(set.getEntryIndexNearX(xValue));
            float dx = Math.round(Math.abs(toPixelX(e.getX()) - touchX));
            float dy = Math.abs(toPixelY(animatedY(e.getY())) - touchY);
            if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                best = e;
                bestSet = i;
                bestDx = dx;
                bestDy = dy;
            }
        }
        if (best == null) {
            setHighlight(null, null, true);
            return;
        }
        Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
        if (h.equalTo(mHighlight)) {
            setHighlight(null, null, true);
        } else {
            setHighlight(h, best, true);
        }
    }

    // ----------------------------------------------------------------------------------------
    // drawing

    /** Draws the entries of the data sets (clipped to the data area). */
    protected abstract void drawData(Canvas canvas);

    /** Marks the selected entry. */
    protected abstract void drawHighlighted(Canvas canvas, Highlight highlight);

    /** Draws the value texts of the data sets that show them. */
    protected abstract void drawValues(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas) {
        if (mData.getEntryCount() == 0) {
            return;
        }
        calcMinMax();
        computeOffsets();
        clampViewport();
        RectF content = mViewPortHandler.getContentRect();
        mXAxis.computeEntries(getLowestVisibleX(), getHighestVisibleX());
        mAxisLeft.computeEntries(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mAxisRight.computeEntries(mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());

        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawGridLines(canvas);
        drawLimitLines(canvas, true);

        int saveId = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        if (mHighlight != null) {
            drawHighlighted(canvas, mHighlight);
        }
        canvas.restoreToCount(saveId);

        drawLimitLines(canvas, false);
        drawAxisLines(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas, mAxisLeft, true);
        drawYLabels(canvas, mAxisRight, false);
        if (mData.getEntryCount() < mMaxVisibleCount * mScaleX) {
            drawValues(canvas);
        }
        drawLegend(canvas);
        drawMarker(canvas);
    }

    private void computeOffsets() {
        float left = dp(10f);
        float right = dp(10f);
        float top = dp(10f);
        float bottom = dp(10f);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += maxLabelWidth(mAxisLeft) + dp(mAxisLeft.getXOffset());
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += maxLabelWidth(mAxisRight) + dp(mAxisRight.getXOffset());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
            bottom += textHeight(mLabelPaint) + dp(mXAxis.getYOffset());
        }
        if (hasLegendEntries()) {
            mLegendPaint.setTextSize(dp(mLegend.getTextSize()));
            bottom += Math.max(dp(mLegend.getFormSize()), textHeight(mLegendPaint)) + dp(mLegend.getYOffset());
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, right, bottom);
    }

    private float maxLabelWidth(YAxis axis) {
        axis.computeEntries(axis.getAxisMinimum(), axis.getAxisMaximum());
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0f;
        for (int i = 0; i < axis.getEntries().length; i++) {
            max = Math.max(max, mLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        return max;
    }

    private static float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void prepareLinePaint(AxisBase axis, int color) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The width is fixed at 1 dp here, ignoring any grid line width set on the axis, which the
        // library applies.
        mLinePaint.setStrokeWidth(dp(1f));
        mLinePaint.setColor(color);
        mLinePaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawGridLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            prepareLinePaint(mXAxis, mXAxis.getGridColor());
            for (float x : mXAxis.getEntries()) {
                float px = toPixelX(x);
                canvas.drawLine(px, c.top, px, c.bottom, mLinePaint);
            }
        }
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (!axis.isEnabled()) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                prepareLinePaint(axis, axis.getGridColor());
                for (float y : axis.getEntries()) {
                    float py = toPixelY(y, axis);
                    canvas.drawLine(c.left, py, c.right, py, mLinePaint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
                mLinePaint.setPathEffect(null);
                mLinePaint.setColor(axis.getZeroLineColor());
                float py = toPixelY(0f, axis);
                canvas.drawLine(c.left, py, c.right, py, mLinePaint);
            }
        }
        mLinePaint.setPathEffect(null);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF c = mViewPortHandler.getContentRect();
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (axis.getLimitLines().isEmpty() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
                continue;
            }
            for (LimitLine line : axis.getLimitLines()) {
                float py = toPixelY(line.getLimit(), axis);
                if (py < c.top || py > c.bottom) {
                    continue;
                }
                mLinePaint.setStyle(Paint.Style.STROKE);
                // Any dashed style set on the limit line is ignored here, so limit lines are
                // always solid.
                mLinePaint.setPathEffect(null);
                mLinePaint.setColor(line.getLineColor());
                mLinePaint.setStrokeWidth(dp(line.getLineWidth()));
                canvas.drawLine(c.left, py, c.right, py, mLinePaint);
                String label = line.getLabel();
                // A disabled limit line still has its line drawn here, and only its label is
                // dropped; the library skips a disabled limit line entirely.
                if (label != null && label.length() > 0 && line.isEnabled()) {
                    mLabelPaint.setTextSize(dp(line.getTextSize()));
                    mLabelPaint.setColor(line.getTextColor());
                    float gap = dp(4f) + dp(line.getLineWidth()) / 2f;
                    // Only LEFT_TOP is told apart here, so the library's bottom positions and
                    // RIGHT_TOP all draw above the line at the right.
                    if (line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP) {
                        mLabelPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(label, c.left + dp(line.getXOffset()), py - gap, mLabelPaint);
                    } else {
                        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(label, c.right - dp(line.getXOffset()), py - gap, mLabelPaint);
                    }
                }
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        mLinePaint.setPathEffect(null);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Axis lines are fixed at 1 dp here, ignoring the axis line width the library lets the
        // axis set.
        mLinePaint.setStrokeWidth(dp(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mLinePaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        // X labels always sit below the data area here, whatever position the axis is set to; the
        // library's XAxis defaults to the top.
        float baseline = c.bottom + dp(mXAxis.getYOffset()) - mLabelPaint.getFontMetrics().ascent;
        float[] entries = mXAxis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float px = toPixelX(entries[i]);
            if (px < c.left - 1f || px > c.right + 1f) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(i);
            float width = mLabelPaint.measureText(label);
            float left = px - width / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) {
                    left = Math.max(left, 0f);
                }
                if (i == entries.length - 1) {
                    left = Math.min(left, getWidth() - width);
                }
            }
            canvas.drawText(label, left, baseline, mLabelPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        mLabelPaint.setColor(axis.getTextColor());
        float x;
        // Y labels always sit outside the data area here; the library can also draw them inside
        // it, according to the axis's label position.
        if (leftSide) {
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            x = c.left - dp(axis.getXOffset());
        } else {
            mLabelPaint.setTextAlign(Paint.Align.LEFT);
            x = c.right + dp(axis.getXOffset());
        }
        float shift = textHeight(mLabelPaint) / 2.5f + dp(axis.getYOffset());
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            canvas.drawText(axis.getFormattedLabel(i), x, toPixelY(entries[i], axis) + shift, mLabelPaint);
        }
    }

    /** Draws one value text centred at x, with its baseline at y. */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, int dataSetIndex, Entry e, float x, float y) {
        String text = set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
        if (text == null) {
            return;
        }
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        canvas.drawText(text, x, y, mValuePaint);
    }

    private boolean hasLegendEntries() {
        if (!mLegend.isEnabled() || mData == null) {
            return false;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void drawLegend(Canvas canvas) {
        if (!hasLegendEntries()) {
            return;
        }
        mLegendPaint.setTextSize(dp(mLegend.getTextSize()));
        mLegendPaint.setColor(mLegend.getTextColor());
        mLegendPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(mLegend.getFormSize());
        float lineHeight = Math.max(formSize, textHeight(mLegendPaint));
        float top = getHeight() - dp(mLegend.getYOffset()) - lineHeight;
        float x = dp(mLegend.getXOffset());
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        float baseline = top + lineHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setPathEffect(null);
            mRenderPaint.setColor(set.getColor());
            float formTop = top + (lineHeight - formSize) / 2f;
            canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mRenderPaint);
            x += formSize + dp(5f);
            canvas.drawText(label, x, baseline, mLegendPaint);
            x += mLegendPaint.measureText(label) + dp(mLegend.getXEntrySpace());
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || mHighlight == null) {
            return;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null || !set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        Entry e = set.getEntryForIndex(set.getEntryIndexNearX(mHighlight.getX()));
        float px = toPixelX(e.getX());
        float py = toPixelY(animatedY(e.getY()));
        if (!mViewPortHandler.getContentRect().contains(px, py)) {
            return;
        }
        mMarker.refreshContent(e, mHighlight);
        mMarker.draw(canvas, px, py);
    }
}
