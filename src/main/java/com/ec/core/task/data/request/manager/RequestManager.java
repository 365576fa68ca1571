package com.ec.core.task.data.request.manager;

import com.ec.core.task.execution.background.base.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps running jobs under a tag (usually their screen's presenter) so that the screen can cancel
 * them all when it goes away.
 */
public final class RequestManager {

    private static final Map<String, List<BaseTask<?>>> TASKS = new HashMap<>();

    private RequestManager() {
    }

    public static synchronized void add(String tag, BaseTask<?> task) {
        List<BaseTask<?>> tasks = TASKS.get(tag);
        if (tasks == null) {
            tasks = new ArrayList<>();
            TASKS.put(tag, tasks);
        }
        tasks.add(task);
    }

    /**
     * Cancels every job added under the tag: none of them delivers anything afterwards.
     */
    public static synchronized void cancel(String tag) {
        List<BaseTask<?>> tasks = TASKS.remove(tag);
        if (tasks != null) {
            for (BaseTask<?> task : tasks) {
                task.cancel();
            }
        }
    }
}
