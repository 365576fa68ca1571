package com.android.longcos.watchphone.presentation.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

import com.cydetra.base.ActivityDelegate;

/**
 * Passes the activity through to ActivityDelegate and reads the views' strings.
 */
public class BaseView extends ActivityDelegate {
    public BaseView(Activity activity) {
        super(activity);
    }

    public String getString(@StringRes int stringId) {
        return getString2(stringId);
    }

    /**
     * The view this part shows, as getRootView.
     */
    public View getView() {
        return getRootView();
    }

    /**
     * Inflates the layout as this part's view, as inflateRootView.
     */
    public void setLayout(@LayoutRes int layoutResId) {
        inflateRootView(layoutResId);
    }

    /**
     * A view of this part, as findViewById.
     */
    public View findView(int id) {
        return findViewById(id);
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * The view this part shows, as getRootView.
     */
    public View getContentView() {
        return getRootView();
    }
}
