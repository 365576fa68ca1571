/*
 * Small drop-down popup offering day, week and month choices; each tap calls the matching
 * PeriodListener method. It does not dismiss itself after a choice, so the listener or the caller
 * has to close it. A tap with no listener set does nothing. The listener is read at tap time, so
 * it may be set after the popup is built or even shown.
 */
package com.android.longcos.watchphone.presentation.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydetra.business.watchsdk.R;

public class HeartRateTypePopup extends PopupWindow {
    private final Context context;

    private View dayView, weekView, monthView;

    private PeriodListener listener;

    public HeartRateTypePopup(Context context) {
        super(context);

        this.context = context;

        // initViews must come first: it assigns the three views that setListeners attaches to, and
        // they would otherwise be null.
        initViews();
        setListeners();
        initWindow();
    }

    private void initViews() {
        View contentView = View.inflate(context, R.layout.popup_heart_rate_choose_view, null);

        dayView = contentView.findViewById(R.id.day_view);
        weekView = contentView.findViewById(R.id.week_view);
        monthView = contentView.findViewById(R.id.month_view);

        setContentView(contentView);
        // Wrap-content size, so the popup is only as large as its layout.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setListeners(){
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDaySelected();
                }
            }
        });

        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onWeekSelected();
                }
            }
        });

        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onMonthSelected();
                }
            }
        });
    }

    private void initWindow(){

    }

    public void show(View root) {
        // Anchored just below root with no offset; update applies the current window settings.
        showAsDropDown(root, 0, 0);
        update();
    }

    public void setListener(PeriodListener listener){
        this.listener = listener;
    }

    public interface PeriodListener {
        void onDaySelected();
        void onWeekSelected();
        void onMonthSelected();
    }
}
