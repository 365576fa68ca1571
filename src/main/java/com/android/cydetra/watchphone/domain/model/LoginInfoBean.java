/*
 * Serializable pairing of one UserBean with a list of WatchsBean entries; both start null and are
 * stored and returned by reference.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;
import java.util.List;

public class LoginInfoBean implements Serializable {
    private UserBean user;
    private List<WatchsBean> watchs;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<WatchsBean> getWatchs() {
        return watchs;
    }

    public void setWatchs(List<WatchsBean> watchs) {
        this.watchs = watchs;

    }

}
