/*
 * Issues int ids from one static atomic counter, 0, 1, 2 and on, wrapping to negative values after
 * Integer.MAX_VALUE.
 */
package com.cydetra.longpush.sdk.net.seq;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成编号
 */
public final class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * 生成一个编号，多线程调用安全
     */
    public static int next() {
        return counter.getAndIncrement();
    }
}
