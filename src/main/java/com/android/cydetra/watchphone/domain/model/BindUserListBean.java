package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The users bound to a watch, as the server lists them: retcode 0 when listed, and the watch's
 * password, which a handover of the administrator role sends back.
 */
public class BindUserListBean implements Serializable {

    private int retcode;
    private String pwd;
    private List<UserListBean> userList;

    public int getRetcode() {
        return retcode;
    }

    public String getPwd() {
        return pwd;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    /**
     * One bound user: the phone the user logs in with, and the user's name.
     */
    public static class UserListBean implements Serializable {

        private String phone;
        private String userName;

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }
    }
}
