package com.ec.common.interactor.data.remote.error;

/**
 * The failure of a job: the exception it ended with.
 */
public class ErrorInfo {

    private final Exception exception;

    public ErrorInfo(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
