/*
 * Start, stop and destroy callbacks that LifecycleDelegate receives from its owner.
 */
package com.cydetra.base.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
