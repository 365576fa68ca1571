/*
 * Mutable holder of a sign-up request that the caller fills field by field; registerUserName is
 * the account's phone number and userName the nickname, so the two must not be swapped.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A new account: its phone number, password, nickname, avatar key and the SMS code.
 */
public class RegisterModel {

    private String registerUserName;
    private String password;
    private String userName;
    /**
     * Holds a key string only; the image itself is not part of this request.
     */
    private String headImage;
    /**
     * Text, so a code such as 0123 keeps its leading zero.
     */
    private String code;

    public String getRegisterUserName() {
        return registerUserName;
    }

    public void setRegisterUserName(String registerUserName) {
        this.registerUserName = registerUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
