/*
 * Null-tolerant helpers for slicing, joining and boxing byte arrays; ReadTask uses copyOfRange and
 * concat to buffer socket data, and Packet uses unbox. Each returns a new array or null for null
 * input, except where some zero-length results return the shared empty constants.
 */
package com.cydetra.longpush.sdk.util.bytes;

public final class ByteUtils {

    private static byte[] EMPTY_BYTES = new byte[0];
    private static Byte[] EMPTY_BOXED = new Byte[0];

    public static byte[] copyOfRange(byte[] bytes, int start, int end) {
        byte[] ret;
        if (bytes == null) {
            ret = null;
        } else {
            // Out-of-range bounds are clamped rather than rejected: copyOfRange({1,2,3}, -1, 10)
            // gives {1,2,3}, and a start past the end gives the empty array.
            int _start = start, _end = end;
            if (_start < 0) {
                _start = 0;
            }
            if (_end > bytes.length) {
                _end = bytes.length;
            }
            int len = _end - _start;
            if (len <= 0) {
                // Shared zero-length array; ReadTask gets this when a packet consumes the whole
                // buffer.
                ret = EMPTY_BYTES;
            } else {
                ret = new byte[len];
                System.arraycopy(bytes, _start, ret, 0, len);
            }
        }
        return ret;
    }


    private static byte[] cloneBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    /**
     * 合并两个数组为一个新数组
     */
    public static byte[] concat(byte[] bytes, byte... others) {
        byte[] ret;
        // A null side counts as empty, but the other side is still copied; both null gives null.
        if (bytes == null) {
            ret = cloneBytes(others);
        } else if (others == null) {
            ret = cloneBytes(bytes);
        } else {
            ret = new byte[bytes.length + others.length];
            System.arraycopy(bytes, 0, ret, 0, bytes.length);
            System.arraycopy(others, 0, ret, bytes.length, others.length);
        }
        return ret;
    }


    /**
     * Byte[]转byte[]
     */
    public static byte[] unbox(Byte[] boxedAry) {
        byte[] ret;
        if (boxedAry == null) {
            ret = null;
        } else if (boxedAry.length == 0) {
            ret = EMPTY_BYTES;
        } else {
            ret = new byte[boxedAry.length];
            for (int i = 0; i < boxedAry.length; i++) {
                // Auto-unboxing throws NullPointerException if any element is null.
                ret[i] = boxedAry[i];
            }
        }
        return ret;
    }

    public static Byte[] box(byte[] ary) {
        Byte[] ret;
        if (ary == null) {
            ret = null;
        } else if (ary.length == 0) {
            ret = EMPTY_BOXED;
        } else {
            ret = new Byte[ary.length];
            for (int i = 0; i < ary.length; i++) {
                ret[i] = ary[i];
            }
        }
        return ret;
    }
}
