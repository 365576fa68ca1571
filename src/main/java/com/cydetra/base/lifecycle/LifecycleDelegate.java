/*
 * Tracks started and destroyed state for one LifecycleOwner, registering itself in
 * LifecycleRegistry under a unique id on construction and removing itself in onDestroy; owners
 * call onStart, onStop and onDestroy to keep the state current.
 */
package com.cydetra.base.lifecycle;


import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

public class LifecycleDelegate implements LifecycleOwner, LifecycleListener {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    /**
     * Held weakly so the registry's chain of references does not keep an Activity or Fragment
     * alive; getOwner returns null once it is collected.
     */
    private WeakReference<LifecycleOwner> owner;
    private long id;
    private boolean started;
    private boolean destroyed;

    public LifecycleDelegate(LifecycleOwner owner) {
        this.owner = new WeakReference<>(owner);
        // Ids increase in creation order, so the latest delegate always has the largest id.
        this.id = NEXT_ID.incrementAndGet();
        LifecycleRegistry.getInstance().register(id, this);
    }

    @Override
    public void onStart() {
        this.started = true;
    }

    @Override
    public void onStop() {
        this.started = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        LifecycleRegistry.getInstance().unregister(id);
    }

    public LifecycleOwner getOwner() {
        return owner != null ? owner.get() : null;
    }

    public long getId() {
        return id;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
