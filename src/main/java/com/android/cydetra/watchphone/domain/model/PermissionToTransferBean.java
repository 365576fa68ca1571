package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to handing the administrator role to another user: retcode 0 when done, -433
 * when the sender may not.
 */
public class PermissionToTransferBean implements Serializable {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
