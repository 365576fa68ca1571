/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jiguang.sdk:jpush), which is not served
 * here and whose push servers can't be reached: init is accepted and nothing is sent over the
 * network, so the service never connects and no registration id arrives (as with the real SDK
 * before it has registered). The intent actions and extras are those the SDK broadcasts to the
 * app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private JPushInterface() {
    }

    /**
     * Starts the push service; here it stays unconnected.
     */
    public static void init(Context context) {
    }

    /**
     * Whether the push service is connected to its server; never here.
     */
    public static boolean getConnectionState(Context context) {
        return false;
    }

    /**
     * The id the push server gave this device; empty until it has registered, so always here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * Removes the local notifications the push service has shown; here it shows none.
     */
    public static void clearLocalNotifications(Context context) {
    }
}
