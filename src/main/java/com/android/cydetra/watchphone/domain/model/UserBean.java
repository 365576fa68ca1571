/*
 * Mutable Serializable holder for the user record the server returns, with one getter and setter
 * per field and no checks. Every field is a string, so a missing value reads as null rather than
 * as a default.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The logged-in user as the server describes it.
 */
public class UserBean implements Serializable {

    private String userid;
    private String session;
    private String userName;
    private String userSex;
    /**
     * The birth year is a string, not a number, so any arithmetic on it first needs parsing, which
     * can fail on bad or null input.
     */
    private String birthYear;
    private String headImage;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
