/*
 * Stand-in for MPAndroidChart's BarData (not served here): the bar series of a BarChart and the
 * width of each bar.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData() {
        super();
    }

    /** Width of a bar in x units (1 is a whole slot). */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
