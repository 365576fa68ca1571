package com.android.longcos.watchphone.presentation.ui.activities.adddevice.decode;

import android.os.Handler;
import android.os.Looper;

import com.android.longcos.watchphone.presentation.ui.activities.adddevice.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    CaptureActivity activity;

    private final CountDownLatch latch;
    private Handler handler;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        latch = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            // This blocks until run() has created the handler on the decode thread. If interrupted
            // first, null may be returned.
            latch.await();
        } catch (InterruptedException ie) {
            // interrupted; return the handler as it is
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // The latch is released only after the handler exists, so callers never see it unset.
        latch.countDown();
        Looper.loop();
    }

}
