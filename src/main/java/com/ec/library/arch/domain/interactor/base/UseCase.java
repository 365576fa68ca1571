package com.ec.library.arch.domain.interactor.base;

import com.ec.core.task.execution.background.base.BaseTask;

/**
 * A domain job run like a BaseTask: execute(callback) runs execute() in the background and the
 * outcome reaches the callback on the main thread. Use cases report it through
 * onSuccess/onError or notifySuccess/notifyError.
 */
public abstract class UseCase<T> extends BaseTask<T> {

    protected void onSuccess(T result) {
        postResult(result);
    }

    protected void onError(Exception e) {
        postError(e);
    }

    protected void notifySuccess(T result) {
        postResult(result);
    }

    protected void notifyError(Exception e) {
        postError(e);
    }
}
