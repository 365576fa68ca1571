/*
 * Stand-in for MPAndroidChart's Legend (not served here): the colour key of the data sets, drawn
 * under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** Where the legend goes. */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    /** Shape of the colour mark beside each label. */
    public enum LegendForm {
        SQUARE
    }

    private float formSize = 8f;
    private float xEntrySpace = 6f;

    /** The legend goes below the chart on the left, the only place there is here. */
    public void setPosition(LegendPosition position) {
    }

    /** The marks are drawn as squares, the only form there is here. */
    public void setForm(LegendForm form) {
    }

    /** Size of the colour mark in dp. */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Gap between entries in dp. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
