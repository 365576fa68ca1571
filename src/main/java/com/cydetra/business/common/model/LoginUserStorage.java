/*
 * Plain holder of the logged-in user's details, all kept as strings, with getters and setters that
 * store and return values as given, nulls included. It is Serializable, so it can be written out
 * and passed whole.
 */
package com.cydetra.business.common.model;

import java.io.Serializable;

/**
 * The logged-in user, as stored on the phone.
 */
public class LoginUserStorage implements Serializable {

    private String userid;
    /**
     * Stored and returned as given; nothing here checks or refreshes it.
     */
    private String session;
    private String userName;
    private String userSex;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String birthYear;
    private String headImage;
    /**
     * Distinct from userName; the app's initializer looks up the user's setup by this value.
     */
    private String loginUserName;
    /**
     * Held as the string it was set to, with no change.
     */
    private String password;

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

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
