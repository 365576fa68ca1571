/*
 * Mutable holder for a password reset; all three fields start null and are stored as set.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A password reset: the account, the SMS code and the new password.
 */
public class ResetPasswordModel {

    private String resetUserName;
    /**
     * Text, so a code such as 004512 keeps its leading zeros.
     */
    private String code;
    /**
     * The new password, not the old one.
     */
    private String password;

    public String getResetUserName() {
        return resetUserName;
    }

    public void setResetUserName(String resetUserName) {
        this.resetUserName = resetUserName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
