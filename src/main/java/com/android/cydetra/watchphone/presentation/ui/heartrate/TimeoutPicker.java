/*
 * Builds a non-looping wheel picker, centred in a full-size RelativeLayout, that offers ten fixed
 * values from 1000 to 10000 in steps of 1000. The values are kept as strings so selectValue can
 * match text the caller already holds. getSelectedValue parses the wheel's current row back into a
 * Long.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;

import java.util.ArrayList;
import java.util.List;

public class TimeoutPicker {
    private final Context context;
    private RelativeLayout container;
    private LoopView loopView;
    
    private List<String> items = new ArrayList<String>();
    
    public TimeoutPicker(Context context) {
        this.context = context;
        initView();
    }
    
    private void initView() {
        container = new RelativeLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rootParams);

        loopView = new LoopView(context);
        loopView.setNotLoop();
        loopView.setTextSize(22f);
        loopView.setViewPadding(6, 0, 6, 0);
        
        RelativeLayout.LayoutParams loopParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loopParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loopView, loopParams);
        
        // fillItems must run after loopView exists, because it hands the list straight to the
        // wheel.
        fillItems();
    }
    
    private synchronized void fillItems() {
        items.add("1000");
        items.add("2000");
        items.add("3000");
        items.add("4000");
        items.add("5000");
        items.add("6000");
        items.add("7000");
        items.add("8000");
        items.add("9000");
        items.add("10000");
        loopView.setItems(items);
    }
    
    public View getView() {
        return container;
    }
    
    /**
     * Sets the wheel's start row to the entry equal to value. A null or empty value, or one that
     * is not in the list such as "1500", leaves the position unchanged.
     */
    public void selectValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                String item = items.get(i);
                if (TextUtils.equals(value, item)) {
                    loopView.setInitPosition(i);
                }
            }
        }
    }
    
    /**
     * Reads the wheel's row index and parses that entry, so row 2 gives 3000. If parsing fails,
     * the result falls back to 1000.
     */
    public Long getSelectedValue() {
        int selectedIndex = loopView.getSelectedItem();
        String item = items.get(selectedIndex);
        
        Long value;
        try {
            value = Long.parseLong(item);
        } catch (Exception e) {
            value = 1000l;
        }
        
        return value;
    }
}
