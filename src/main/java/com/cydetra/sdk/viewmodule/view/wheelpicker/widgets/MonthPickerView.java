package com.cydetra.sdk.viewmodule.view.wheelpicker.widgets;

/**
 * A wheel of the months 1 to 12.
 */
public interface MonthPickerView {

    int getSelectedMonth();

    void setSelectedMonth(int month);

    /** The month the wheel shows now, 1 to 12. */
    int getCurrentMonth();
}
