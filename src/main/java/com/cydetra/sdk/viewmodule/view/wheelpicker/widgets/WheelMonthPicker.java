/*
 * A wheel fixed to the month numbers 1 to 12 that opens on the current month. The month list
 * cannot be replaced through setData. getSelectedMonth returns the stored value, which is changed
 * only by setSelectedMonth. getCurrentMonth reads whichever row the wheel currently shows.
 */
package com.cydetra.sdk.viewmodule.view.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetra.sdk.viewmodule.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelPicker implements MonthPickerView {

    private int selectedMonth;

    public WheelMonthPicker(Context context) {
        this(context, null);

    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        List<Integer> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i);
        }
        // Calls the parent's setData directly, because this class's own setData override always
        // throws.
        super.setData(monthList);

        // Calendar.MONTH is zero-based, so March yields 2 and is stored as 3.
        this.selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        applySelectedMonth();

    }

    private void applySelectedMonth() {
        // Month numbers map to list positions one lower; month 1 is position 0, and month 12 is
        // position 11.
        this.setSelectedItemPosition(this.selectedMonth - 1);
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    @Override
    public int getSelectedMonth() {
        return selectedMonth;
    }

    @Override
    public void setSelectedMonth(int selectedMonth) {
        this.selectedMonth = selectedMonth;
        applySelectedMonth();
    }

    @Override
    public int getCurrentMonth() {
        // Turns the item at the current row back into an int through its string form; for example,
        // position 4 holds 5.
        return Integer.valueOf(String.valueOf(getData().get(getCurrentItemPosition())));
    }
}
