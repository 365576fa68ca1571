/*
 * Keeps a process-wide singleton map from lifecycle id to LifecycleDelegate so code without a
 * direct reference can find the newest delegate, or the newest one owned by an Activity or a
 * Fragment. Delegates add themselves on construction and remove themselves in onDestroy; entries
 * are weak, so a collected delegate reads as null.
 */
package com.cydetra.base.lifecycle;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;

import java.lang.ref.WeakReference;

public class LifecycleRegistry {

    private static LifecycleRegistry instance;
    /**
     * LongSparseArray keeps keys in ascending order, so index count - 1 holds the highest, newest
     * id.
     */
    private LongSparseArray<WeakReference<LifecycleDelegate>> holders = new LongSparseArray<>();

    private LifecycleRegistry() {
    }

    public static LifecycleRegistry getInstance() {
        if (instance == null) {
            synchronized (LifecycleRegistry.class) {
                if (instance == null) {
                    // Created lazily; the second null check inside the lock stops two threads that
                    // both passed the first from making two instances.
                    instance = new LifecycleRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 以一个标记id 注册到host
     */
    public void register(long id, LifecycleDelegate helper) {
        holders.put(id, new WeakReference<>(helper));
    }


    public LifecycleDelegate get(long id) {
        WeakReference<LifecycleDelegate> wr = holders.get(id);
        return wr != null ? wr.get() : null;
    }

    /**
     * 取消注册
     *
     * @param id 标记id
     */
    public void unregister(long id) {
        holders.delete(id);
    }

    /**
     * 获取最后一个持有者
     */
    public LifecycleDelegate getLastHolder() {
        int count = holders.size();
        if (count == 0) {
            return null;
        }

        WeakReference<LifecycleDelegate> refernce = holders.valueAt(count - 1);
        // Returns null when the newest entry's delegate has been collected; unlike the scans below
        // it does not fall back to older entries.
        return refernce != null ? refernce.get() : null;
    }


    /**
     * 从后往前获取第一个持有者为Activity的LifecycleDelegate
     */
    public LifecycleDelegate getActivityHolder() {
        int count = holders.size();
        if (count == 0) {
            return null;
        }
        // Walks from newest to oldest, skipping collected delegates; e.g. with ids 3 (Fragment), 5
        // (Activity), 7 (Fragment) it returns the delegate with id 5.
        for (int i = count - 1; i >= 0; i--) {
            WeakReference<LifecycleDelegate> reference = holders.valueAt(i);
            if (reference != null) {
                LifecycleDelegate helper = reference.get();
                if (helper == null) {
                    continue;
                }
                LifecycleOwner owner = helper.getOwner();
                if (owner != null && owner instanceof Activity) {
                    return helper;
                }
            }
        }
        return null;
    }

    /**
     * 从后往前获取第一个持有者为Fragment的LifecycleDelegate
     */
    public LifecycleDelegate getFragmentHolder() {
        int count = holders.size();
        if (count == 0) {
            return null;
        }
        for (int i = count - 1; i >= 0; i--) {
            WeakReference<LifecycleDelegate> reference = holders.valueAt(i);
            if (reference != null) {
                LifecycleDelegate helper = reference.get();
                if (helper == null) {
                    continue;
                }
                LifecycleOwner owner = helper.getOwner();
                if (owner != null && owner instanceof Fragment) {
                    return helper;
                }
            }
        }
        return null;
    }
}
