package com.cydetra.business.watch.constant;

/**
 * Intent actions of the app's screens. The manifest declares each one on the activity that
 * answers it.
 */
public class WatchIntents {

    /**
     * Opens the main screen.
     */
    public static final String MAIN_ACTION = "com.cydetra.business.watchsdk.action.MAIN";

    /**
     * Opens the main screen after a login.
     */
    public static final String ACTION_AFTER_LOGIN = "com.cydetra.business.watchsdk.action.AFTER_LOGIN";

    /**
     * Brings the main screen to the front when the current watch was unbound.
     */
    public static final String ACTION_MAIN = "com.cydetra.business.watchsdk.action.MAIN_SCREEN";

    /**
     * Goes back to the main screen, on the tab given by the extra "MainGotoType".
     */
    public static final String ACTION_GOTO_MAIN = "com.cydetra.business.watchsdk.action.GOTO_MAIN";

    /**
     * Goes back to the main screen from the notification messages, on the tab given by the extra
     * "MainGotoType".
     */
    public static final String ACTION_MAIN_PAGE = "com.cydetra.business.watchsdk.action.MAIN_PAGE";

    /**
     * Opens a watch's notification messages.
     */
    public static final String ACTION_NOTIFICATION_MESSAGES = "com.cydetra.business.watchsdk.action.NOTIFICATION_MESSAGES";

    /**
     * Opens a family chat.
     */
    public static final String ACTION_CHAT_MESSAGES = "com.cydetra.business.watchsdk.action.CHAT_MESSAGES";
}
