/*
 * Holds a version-check reply in plain mutable fields filled through the setters; Serializable, so
 * the whole reply can be stored or handed on as one object.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a version check: retcode 0 when a newer version exists, type 2 when it must be installed.
 */
public class CheckAppVersionBean implements Serializable {

    private int retcode;
    /**
     * Read only beside retcode; an unset type stays 0, which is not the required-install value.
     */
    private int type;
    private String verStr;
    private String intro;
    /**
     * Where the new package comes from; only meaningful when retcode reports a newer version.
     */
    private String downurl;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVerStr() {
        return verStr;
    }

    public void setVerStr(String verStr) {
        this.verStr = verStr;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
