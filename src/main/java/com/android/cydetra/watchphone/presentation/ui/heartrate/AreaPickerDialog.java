package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.cydetra.watchphone.lyutils.SafeAreaHelper2;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel for a safe area's notify type (entering or leaving), shown as the content of a bottom
 * dialog; the items and their type codes come from SafeAreaHelper2.
 */
public class AreaPickerDialog {
    private final Context context;
    private final List<SafeAreaHelper2.SafeAreaItem> items;
    private RelativeLayout container;
    private LoopView loopView;

    public AreaPickerDialog(Context context) {
        this.context = context;
        this.items = new SafeAreaHelper2(context).getEntryExitItems();
        initView();
    }

    private void initView() {
        container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loopView = new LoopView(context);
        loopView.setNotLoop();
        loopView.setTextSize(22f);
        loopView.setViewPadding(6, 0, 6, 0);

        RelativeLayout.LayoutParams loopParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loopParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loopView, loopParams);

        List<String> labels = new ArrayList<>();
        for (SafeAreaHelper2.SafeAreaItem item : items) {
            labels.add(item.getLabel());
        }
        loopView.setItems(labels);
    }

    public View getView() {
        return container;
    }

    /**
     * Moves the wheel to the item with this type code; an unknown code leaves it where it is.
     */
    public void setSelectedType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                loopView.setInitPosition(i);
                return;
            }
        }
    }

    public SafeAreaHelper2.SafeAreaItem getSelectedItem() {
        int index = loopView.getSelectedItem();
        if (index < 0 || index >= items.size()) {
            index = 0;
        }
        return items.get(index);
    }
}
