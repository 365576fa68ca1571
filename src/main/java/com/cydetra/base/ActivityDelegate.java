/*
 * Holds an Activity and a root View so view lookup, string resolution and activity launching can
 * be done by composition; the root view must be set through setRootView or inflateRootView before
 * findViewById, and the lifecycle methods are empty hooks for subclasses to override.
 */
package com.cydetra.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.cydetra.base.lifecycle.LifecycleOwner;

public class ActivityDelegate implements LifecycleOwner {

    private View rootView;
    private Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 将layout文件inflate为当前的rootView
     *
     * @param layoutResId 布局资源Id
     */
    public void inflateRootView(@LayoutRes int layoutResId) {
        // Passes no parent, so the inflated view is attached to nothing and the layout root's own
        // layout params are dropped.
        rootView = View.inflate(activity, layoutResId, null);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public View findViewById(int id) {
        if (rootView == null) {
            throw new RuntimeException("rootView is not attach");
        }
        return rootView.findViewById(id);
    }

    public final String getString2(@StringRes int stringId) {
        return activity.getResources().getString(stringId);
    }

    public View getRootView() {
        return rootView;
    }

    public Activity getActivity() {
        return activity;
    }

    public void startActivity(Intent intent) {
        // Skips the launch when there is no activity or it is already finishing, rather than
        // starting from a closing screen.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        }
    }
}
