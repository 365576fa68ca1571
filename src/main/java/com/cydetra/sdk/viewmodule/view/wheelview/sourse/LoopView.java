package com.cydetra.sdk.viewmodule.view.wheelview.sourse;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cydetra.sdk.viewmodule.view.wheelpicker.WheelPicker;

import java.util.List;

/**
 * A wheel of strings that loops, so the first item follows the last, until
 * {@link #setNotLoop()} stops it at both ends.
 */
public class LoopView extends WheelPicker {

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
    }

    public void setNotLoop() {
        setCyclic(false);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        setItemTextSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics())));
    }

    /** Padding in dp around the items. */
    public void setViewPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        setPadding(Math.round(left * density), Math.round(top * density),
                Math.round(right * density), Math.round(bottom * density));
    }

    public void setItems(List<String> items) {
        setData(items);
    }

    /** Shows the item at this index in the centre. */
    public void setInitPosition(int position) {
        setSelectedItemPosition(position);
    }

    /** The index of the item in the centre. */
    public int getSelectedItem() {
        return getCurrentItemPosition();
    }
}
