/*
 * Login and logout, both declaring IOException; the two login forms each return a LoginInfoBean.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.model.LoginModel;
import com.android.cydetra.watchphone.domain.model.LogoutModel;

import java.io.IOException;

/**
 * 登录仓库接口，负责登录和退出登录。
 */
public interface LoginRepository {
    LoginInfoBean login(LoginModel model) throws IOException;

    /**
     * Takes the credentials, login mode and device id as separate strings instead of a LoginModel.
     */
    LoginInfoBean loginWithCredentials(String username, String password, String loginMode, String deviceId) throws IOException;

    void logout(LogoutModel model) throws IOException;
}
