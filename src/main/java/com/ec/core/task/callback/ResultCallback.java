package com.ec.core.task.callback;

import com.ec.common.interactor.data.remote.error.ErrorInfo;

/**
 * Outcome of a job, delivered on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /**
     * The job failed. By default this is reported as onFailure.
     */
    default void onError(ErrorInfo errorInfo) {
        onFailure(errorInfo);
    }

    default void onFailure(ErrorInfo errorInfo) {
    }
}
