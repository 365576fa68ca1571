/*
 * Shows hour, minute and second on three wheels of two-digit labels in a row. The wheels are built
 * by addWheel and numbers, which WheelDatePicker also uses. Each list starts at 0, so a wheel's
 * index equals its value, and neither setTime nor the getters need an offset.
 */
package com.cydetra.sdk.viewmodule.view.wheelview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour (0 to 23), minute and second wheels side by side; the second wheel can be hidden.
 */
public class WheelTimePicker extends LinearLayout {

    private final LoopView hourView;
    private final LoopView minuteView;
    private final LoopView secondView;

    public WheelTimePicker(Context context) {
        this(context, null);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourView = addWheel(this, numbers(0, 23));
        minuteView = addWheel(this, numbers(0, 59));
        secondView = addWheel(this, numbers(0, 59));
    }

    /** A hidden second wheel keeps the value setTime gave it. */
    public void setShowSecond(boolean show) {
        // GONE also drops the wheel from the layout, but getSecond still reports its position.
        secondView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTime(int hour, int minute, int second) {
        // For example, hour 7 is index 7, which shows the label "07".
        hourView.setInitPosition(hour);
        minuteView.setInitPosition(minute);
        secondView.setInitPosition(second);
    }

    /** Space in pixels between neighbouring wheels. */
    public void setWheelMargin(int margin) {
        setMargins(this, margin);
    }

    public int getHour() {
        return hourView.getSelectedItem();
    }

    public int getMinute() {
        return minuteView.getSelectedItem();
    }

    public int getSecond() {
        return secondView.getSelectedItem();
    }

    /**
     * Each wheel gets 20 sp text and a wrap-content size. It is appended to the parent, so the
     * order of calls sets the left-to-right order.
     */
    static LoopView addWheel(LinearLayout parent, List<String> items) {
        LoopView wheel = new LoopView(parent.getContext());
        wheel.setTextSize(20);
        wheel.setItems(items);
        parent.addView(wheel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    static void setMargins(LinearLayout parent, int margin) {
        // The loop starts at 1, so the first wheel gets no left margin. The cast needs
        // LinearLayout params, which addWheel gives each child.
        for (int i = 1; i < parent.getChildCount(); i++) {
            LayoutParams params = (LayoutParams) parent.getChildAt(i).getLayoutParams();
            params.leftMargin = margin;
            // Setting the params again makes the view lay out with the new margin.
            parent.getChildAt(i).setLayoutParams(params);
        }
    }

    static List<String> numbers(int from, int to) {
        List<String> numbers = new ArrayList<>();
        // Both ends are included, so numbers(1, 12) gives twelve labels, "01" to "12".
        for (int i = from; i <= to; i++) {
            numbers.add(WheelDatePicker.twoDigits(i));
        }
        return numbers;
    }
}
