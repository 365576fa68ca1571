/*
 * Builds broadcast action names from the inherited package prefix plus "common.". For example, a
 * package name "p" gives "p.common.BROADCAST_USER_LOGIN_TIME_OUT_ACTION".
 */
package com.cydetra.business.common.constants;

public class BroadcastConstants extends EntityTypeConstants {

    private static final String commonPrefix = "common.";
    private static final String broadcastPrefix = packagePrefix + commonPrefix;

    public static final String USER_LOGIN_TIMEOUT_ACTION = broadcastPrefix + "BROADCAST_USER_LOGIN_TIME_OUT_ACTION";

}
