package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to removing another user from a watch: retcode 0 when the user was removed.
 */
public class UnbindWatchBean implements Serializable {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
