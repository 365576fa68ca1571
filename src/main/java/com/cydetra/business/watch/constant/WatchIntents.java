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
}
