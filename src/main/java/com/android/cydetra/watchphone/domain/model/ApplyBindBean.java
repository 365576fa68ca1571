package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a request to bind a watch that has an administrator: retcode 0 when the
 * request went to the administrator.
 */
public class ApplyBindBean implements Serializable {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
