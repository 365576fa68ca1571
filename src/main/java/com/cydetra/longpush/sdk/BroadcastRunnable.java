/*
 * When run, sends one stored Intent as a broadcast through the push interface's shared context,
 * and does nothing if init never set that context.
 */
package com.cydetra.longpush.sdk;

import android.content.Intent;

/**
 * 发送指定的广播
 */
final class BroadcastRunnable implements Runnable {
    private Intent intent;

    BroadcastRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        if (CydeTraPushInterface.mContext != null) {
            CydeTraPushInterface.mContext.sendBroadcast(intent);
        }
    }
}
