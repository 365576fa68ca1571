/*
 * Stand-in for MPAndroidChart's XAxis (not served here): the horizontal axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    private boolean avoidFirstLastClipping;

    public XAxis() {
        setYOffset(4f);
    }

    /** The labels go at the bottom, the only place there is here. */
    public void setPosition(XAxisPosition position) {
    }

    /** Keeps the first and last label inside the chart instead of centring them on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
