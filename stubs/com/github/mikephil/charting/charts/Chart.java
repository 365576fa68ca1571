/*
 * Stand-in for MPAndroidChart's Chart (not served here): a view holding chart data, its legend,
 * description, selection (highlight), marker and the "no data" text shown while it has no data.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight mHighlight;
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mTouchEnabled = true;
    /** Share of each value's height drawn; animateY runs it from 0 to 1. */
    protected float mPhaseY = 1f;

    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
    }

    /** Shows new data (null empties the chart); any selection is dropped. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) {
            data.notifyDataChanged();
            notifyDataSetChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Removes the data; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Re-reads the data's bounds after entries changed. */
    public abstract void notifyDataSetChanged();

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /**
     * Selects the entry of set dataSetIndex nearest to x and, if callListener, tells the selection
     * listener. With no such entry the selection is cleared.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Highlight h = null;
        Entry e = null;
        if (mData != null) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
            if (set != null) {
                int index = set.getEntryIndexNearX(x);
                if (index >= 0) {
                    e = set.getEntryForIndex(index);
                    h = new Highlight(e.getX(), e.getY(), dataSetIndex);
                }
            }
        }
        setHighlight(h, e, callListener);
    }

    /** Stores the selection, tells the listener if asked, and redraws. */
    protected void setHighlight(Highlight h, Entry e, boolean callListener) {
        mHighlight = h;
        if (callListener && mSelectionListener != null) {
            if (h == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    /** Grows the values up from the bottom over the given time. */
    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mPhaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        drawChart(canvas);
    }

    /** Draws the data, axes and legend; only called when there is data. */
    protected abstract void drawChart(Canvas canvas);

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
