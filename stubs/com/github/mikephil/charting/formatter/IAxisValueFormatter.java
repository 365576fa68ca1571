/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (not served here): turns an axis position into
 * its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    /** Digits after the decimal point this formatter shows. */
    int getDecimalDigits();
}
