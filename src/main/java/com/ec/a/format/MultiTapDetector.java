package com.ec.a.format;

import android.os.SystemClock;

/**
 * Counts taps that follow each other quickly; the given number of them in a row fires
 * onMultiTap. A pause longer than the interval starts the count again.
 */
public class MultiTapDetector {

    public interface ClickListener {
        void onCountChanged(int currentCount, int maxCount);

        void onMultiTap();
    }

    private static final long DEFAULT_INTERVAL = 2000;

    private final int maxCount;
    private long interval;
    private final ClickListener listener;
    private int count = 0;
    private long lastTapTime = 0;

    public MultiTapDetector(int maxCount, ClickListener listener) {
        this(maxCount, DEFAULT_INTERVAL, listener);
    }

    public MultiTapDetector(int maxCount, long interval, ClickListener listener) {
        this.maxCount = maxCount;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * The longest pause in milliseconds between taps that still continues the count.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void tap() {
        long now = SystemClock.uptimeMillis();
        if (count > 0 && now - lastTapTime > interval) {
            count = 0;
        }
        lastTapTime = now;
        count++;
        if (count >= maxCount) {
            count = 0;
            listener.onMultiTap();
        } else {
            listener.onCountChanged(count, maxCount);
        }
    }
}
