package com.ec.core.task.callback;

/**
 * A task's callback that takes its result through onResult.
 */
public interface TaskCallback<T> {

    void onResult(T result);
}
