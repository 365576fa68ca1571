/*
 * Stand-in for MPAndroidChart's ILineDataSet (not served here): what a LineChart reads from a
 * line data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    LineDataSet.Mode getMode();

    /** Line width in dp. */
    float getLineWidth();

    /** Dash of the line, or null for a solid line. */
    DashPathEffect getDashPathEffect();

    /** Dash of the highlight lines, or null for solid ones. */
    DashPathEffect getDashPathEffectHighlight();

    boolean isDrawCirclesEnabled();

    /** Circle radius in dp. */
    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();
}
