/*
 * Posted by ReadTask to the main thread to hand one received body to the listener.
 */
package com.cydetra.longpush.sdk.net.socket;

import java.nio.charset.Charset;

final class DispatchTask implements Runnable {

    private ReadTask reader;
    private String content;
    private Charset charset;

    DispatchTask(ReadTask reader2, String content1, Charset charset1) {
        this.reader = reader2;
        this.content = content1;
        this.charset = charset1;
    }

    @Override
    public final void run() {
        // Re-encoding with ReadTask's ISO-8859-1 restores the raw bytes, which are then decoded
        // with the client's charset.
        byte[] bytes = content.getBytes(charset);
        reader.client.listener.onReceive(new String(bytes, reader.client.charset));
    }
}
