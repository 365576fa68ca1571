package com.ec.core.task.execution.background.base;

import android.os.Handler;
import android.os.Looper;

import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.core.task.callback.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the domain jobs. execute(callback) runs execute() on a background thread; the job hands
 * its outcome back through postResult/postError (also spelled deliverResult/deliverError), and the
 * callback is called on the main thread. A cancelled job delivers nothing more.
 */
public abstract class BaseTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected ResultCallback<T> callback;

    private volatile boolean cancelled;

    /**
     * The job's work. It runs on a background thread and ends by posting a result or an error.
     */
    public abstract void execute();

    public void execute(ResultCallback<T> callback) {
        this.callback = callback;
        this.cancelled = false;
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

    /**
     * Runs the job in the background with nobody told of its outcome.
     */
    public void executeSilently() {
        execute(null);
    }

    /**
     * Drops the callback: a result or error that arrives later is not delivered.
     */
    public void cancel() {
        cancelled = true;
        callback = null;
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

    protected void deliverResult(T result) {
        postResult(result);
    }

    protected void deliverError(Exception e) {
        postError(e);
    }

    /**
     * Runs the given code on the main thread, unless the job was cancelled by then.
     */
    protected void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    protected void postToMainThread(final Runnable runnable) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }
}
