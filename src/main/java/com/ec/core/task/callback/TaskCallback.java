package com.ec.core.task.callback;

/**
 * A ResultCallback that takes its result through onResult.
 */
public interface TaskCallback<T> extends ResultCallback<T> {

    void onResult(T result);

    @Override
    default void onSuccess(T result) {
        onResult(result);
    }
}
