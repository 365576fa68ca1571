package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to unbinding a watch and resetting it to its factory settings: retcode 0 when
 * done.
 */
public class FactorySettingBean implements Serializable {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
