/*
 * Integer result codes, with 0 meaning success and negative values meaning failures.
 */
package com.cydetra.business.common.config;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /**
     * Each ERROR_n constant holds the value minus n.
     */
    public static final int GENERIC_FAILURE = -1;

    public static final int ERROR_1000 = -1000;
    public static final int ERROR_1001 = -1001;
    public static final int ERROR_1004 = -1004;
    public static final int ERROR_1006 = -1006;
    public static final int ERROR_1012 = -1012;
    public static final int ERROR_1014 = -1014;

}
