/*
 * Mutable holder the caller fills before a login is sent; both fields start null.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A login: the account name and its password.
 */
public class LoginModel {

    private String loginUserName;
    /**
     * Stored exactly as set; nothing here trims or checks it.
     */
    private String password;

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
