package com.ec.core.task.execution.background.base;

import android.os.Handler;
import android.os.Looper;

import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.core.task.callback.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the domain jobs. execute(callback) runs execute() on a background thread; the job hands
 * its outcome back through postResult/postError, and the callback is called on the main thread.
 */
public abstract class BaseTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected ResultCallback<T> callback;

    /**
     * The job's work. It runs on a background thread and ends by posting a result or an error.
     */
    public abstract void execute();

    public void execute(ResultCallback<T> callback) {
        this.callback = callback;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    postError(e);
                }
            }
        });
    }

    protected void postResult(final T result) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    protected void postError(final Exception e) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(new ErrorInfo(e));
                }
            }
        });
    }

    protected void postToMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
