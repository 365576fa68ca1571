package com.cydetra.sdk.viewmodule.view.wheelpicker.widgets;

import java.util.List;

/**
 * A wheel of the months 1 to 12.
 */
public interface MonthPickerView {

    void setData(List data);

    int getSelectedMonth();

    void setSelectedMonth(int month);

    /** The month the wheel shows now, 1 to 12. */
    int getCurrentMonth();
}
