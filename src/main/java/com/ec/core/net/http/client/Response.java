/*
 * Pairs a status code with its body; closing the response closes the body's stream.
 */
package com.ec.core.net.http.client;

import com.ec.core.net.http.model.ResponseBody;

import java.io.Closeable;
import java.io.IOException;

/**
 * A response whose status the caller checks itself.
 */
public class Response implements Closeable {

    private final int code;
    private final ResponseBody body;

    public Response(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only statuses 200 to 299 count as success, so 304 gives false.
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body;
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
