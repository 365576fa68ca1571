package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to the administrator's approval of a bind request: retcode 0 when the user is
 * bound.
 */
public class AgreeBindBean implements Serializable {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
