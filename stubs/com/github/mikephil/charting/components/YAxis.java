/*
 * Stand-in for MPAndroidChart's YAxis (not served here): a vertical axis, with room kept above and
 * below the data unless the bounds are fixed.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    /** Where the labels go. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;

    /** The labels go outside the chart, the only place there is here. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = isAxisMinCustom() ? axisMinimum : dataMin;
        float max = isAxisMaxCustom() ? axisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        if (!isAxisMinCustom()) {
            min = min - range / 100f * spaceBottom;
        }
        if (!isAxisMaxCustom()) {
            max = max + range / 100f * spaceTop;
        }
        axisMinimum = min;
        axisMaximum = max;
    }
}
