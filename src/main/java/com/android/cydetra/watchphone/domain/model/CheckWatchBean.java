package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a watch id check: phone is the phone of the watch's administrator, empty
 * while the watch has none.
 */
public class CheckWatchBean implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
