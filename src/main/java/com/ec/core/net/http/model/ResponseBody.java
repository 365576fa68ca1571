/*
 * Wraps a response's input stream: string reads it to the end in 4096-byte chunks, and close
 * closes it.
 */
package com.ec.core.net.http.model;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response, read once.
 */
public class ResponseBody implements Closeable {

    private final InputStream stream;

    public ResponseBody(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Reads the whole body as UTF-8 text.
     */
    public String string() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = stream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Bytes are decoded only once all are read, so a character split across two chunks stays
        // whole; string leaves the stream open.
        return out.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
