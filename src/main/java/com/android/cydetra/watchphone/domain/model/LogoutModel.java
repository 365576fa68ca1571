/*
 * Mutable holder for a logout; both fields start null until set.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A logout of one user.
 */
public class LogoutModel {

    private String userId;
    /**
     * Sent beside userId; this class neither checks nor fills it.
     */
    private String identity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
