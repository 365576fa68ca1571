/*
 * Shows a date on three LoopView wheels in a row, and the year wheel runs from 1970 to 2099
 * without wrapping. Each getter turns a wheel index back into a value by adding the start of that
 * wheel's range. Choosing a year or a month rebuilds the day list through refreshDays, which keeps
 * the current day where it still fits.
 */
package com.cydetra.sdk.viewmodule.view.wheelview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cydetra.sdk.viewmodule.view.wheelpicker.WheelPicker;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day wheels side by side. Months count from 1, so March is 3. The day wheel
 * always holds as many days as the chosen month has.
 */
public class WheelDatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2099;

    private final LoopView yearView;
    private final LoopView monthView;
    private final LoopView dayView;
    /**
     * dayView gets this list when it is built. refreshDays refills it for each month, so it stays
     * empty until the first setDate.
     */
    private final List<String> days = new ArrayList<>();

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        List<String> years = new ArrayList<>();
        for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
            years.add(String.valueOf(year));
        }
        // Wheels are added left to right in the order of these calls: year, then month, then day.
        yearView = WheelTimePicker.addWheel(this, years);
        yearView.setNotLoop();
        monthView = WheelTimePicker.addWheel(this, WheelTimePicker.numbers(1, 12));
        dayView = WheelTimePicker.addWheel(this, days);

        WheelPicker.OnItemSelectedListener refresh = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                refreshDays(getDay());
            }
        };
        yearView.setOnItemSelectedListener(refresh);
        monthView.setOnItemSelectedListener(refresh);
        // This runs after the listeners are set, so the first date also fills the day wheel.
        setDate(Calendar.getInstance());
    }

    /** Shows the calendar's date, or today's when it is null. */
    public void setDate(Calendar calendar) {
        Calendar date = calendar == null ? Calendar.getInstance() : calendar;
        // Calendar.MONTH counts from 0, so January (0) becomes month 1.
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar);
    }

    /** Month from 1 to 12. Values out of range show the nearest one. */
    public void setDate(int year, int month, int day) {
        // For example, year 2024 becomes index 54.
        yearView.setInitPosition(year - MIN_YEAR);
        monthView.setInitPosition(month - 1);
        refreshDays(day);
    }

    /** Space in pixels between neighbouring wheels. */
    public void setWheelMargin(int margin) {
        WheelTimePicker.setMargins(this, margin);
    }

    public int getYear() {
        // Index 54 gives 1970 + 54 = 2024.
        return MIN_YEAR + yearView.getSelectedItem();
    }

    /** From 1 to 12. */
    public int getMonth() {
        return monthView.getSelectedItem() + 1;
    }

    public int getDay() {
        return dayView.getSelectedItem() + 1;
    }

    private void refreshDays(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The calendar is cleared first, so only the year, the month and day 1 are set. The
        // maximum is then 29 for February 2024 and 28 for February 2023.
        calendar.set(getYear(), getMonth() - 1, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        days.addAll(WheelTimePicker.numbers(1, count));
        dayView.setItems(days);
        // Clamps the day to 1..count and turns it into an index. Day 31 in a 30-day month gives
        // index 29, which shows day 30.
        dayView.setInitPosition(Math.max(1, Math.min(day, count)) - 1);
    }

    static String twoDigits(int value) {
        // Locale.US gives ASCII digits whatever the device locale is, so 5 becomes "05".
        return String.format(Locale.US, "%02d", value);
    }
}
