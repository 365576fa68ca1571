package com.android.longcos.watchphone.presentation.ui.base;

import android.app.Activity;

import com.cydetra.base.ActivityDelegate;

/**
 * Adds nothing to ActivityDelegate beyond passing the activity through.
 */
public class BaseView extends ActivityDelegate {
    public BaseView(Activity activity) {
        super(activity);
    }
}
