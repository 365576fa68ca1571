package com.cydetra.base.lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Responsible for passing along lifecycle events to {@link LifecycleListener}s.
 * Clients can dispatch events as needed to this class.
 */

@Deprecated
public class LifecycleDispatcher implements ListenerRegistry {
    /**
     * Weakly keyed set: a listener that nothing else references drops out by itself. There is no
     * removal method.
     */
    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    private boolean started;
    private boolean destroyed;

    /**
     * Adds the listener to the list of listeners.
     * Following: if destroyed, the listener's onDestroy() is called; if started, its onStart(); otherwise its onStop()
     */
    @Override
    public void addListener(LifecycleListener lifecycleListener) {
        listeners.add(lifecycleListener);
        // A late listener is brought to the current state at once. One added before any start
        // receives onStop.
        if (destroyed) {
            lifecycleListener.onDestroy();
        } else if (started) {
            lifecycleListener.onStart();
        } else {
            lifecycleListener.onStop();
        }
    }

    void dispatchStart() {
        started = true;
        // Iterates over a copy, so listeners may register others during dispatch. Those are
        // already brought up to date by addListener.
        for (LifecycleListener lifecycleListener : snapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void dispatchStop() {
        started = false;
        for (LifecycleListener lifecycleListener : snapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

    void dispatchDestroy() {
        destroyed = true;
        for (LifecycleListener lifecycleListener : snapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    /**
     * The strong copy also keeps weakly held listeners alive for the length of one dispatch.
     */
    protected <T> List<T> snapshot(Collection<T> other) {
        List<T> result = new ArrayList<>(other.size());
        for (T item : other) {
            result.add(item);
        }
        return result;
    }
}
