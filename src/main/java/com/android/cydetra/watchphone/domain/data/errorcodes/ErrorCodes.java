/*
 * Two negative integer error codes, shared as compile-time constants.
 */
package com.android.cydetra.watchphone.domain.data.errorcodes;

/**
 * 错误码
 */
public class ErrorCodes {
    public static final int CODE_NEG_435 = -435;
    public static final int CODE_NEG_433 = -433;
}
