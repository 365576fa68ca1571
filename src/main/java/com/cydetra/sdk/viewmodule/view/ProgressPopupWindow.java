package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator shown over the screen while it waits.
 */
public class ProgressPopupWindow extends PopupWindow {

    public ProgressPopupWindow(Context context) {
        super(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
