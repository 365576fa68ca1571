/*
 * Deprecated contract for adding a LifecycleListener, implemented by LifecycleDispatcher.
 */
package com.cydetra.base.lifecycle;

@Deprecated
public interface ListenerRegistry {
    void addListener(LifecycleListener listener);
}
