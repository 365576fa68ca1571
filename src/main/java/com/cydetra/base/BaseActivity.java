/*
 * Gives each activity a LifecycleDelegate, created in onCreate and fed onStart, onStop and
 * onDestroy after the framework's own handling, so the activity gets a registry id that other code
 * can use to look up its state.
 */
package com.cydetra.base;

import android.os.Bundle;

import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.cydetra.base.lifecycle.LifecycleDelegate;
import com.cydetra.base.lifecycle.LifecycleOwner;

public abstract class BaseActivity extends ParallaxActivityBase implements LifecycleOwner {

    private LifecycleDelegate lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper = new LifecycleDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

    /**
     * 获取该Activity的生命周期标记Id
     */
    protected long getLifecycleId() {
        // Returns 0 before onCreate; real ids start at 1, so 0 never matches a registered
        // delegate.
        return lifecycleHelper != null ? lifecycleHelper.getId() : 0;
    }
}
