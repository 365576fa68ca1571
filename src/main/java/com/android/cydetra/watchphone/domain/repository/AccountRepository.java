/*
 * Account operations the data layer must supply, from version check through registration, password
 * handling and account deletion to balance lookup. Every method declares IOException, so callers
 * must handle a failed call. Only checkAppVersion and getPhoneBalance return data; the rest signal
 * success by returning normally.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.android.cydetra.watchphone.domain.model.CheckAppVersionModel;
import com.android.cydetra.watchphone.domain.model.PhoneBalanceBean;
import com.android.cydetra.watchphone.domain.model.RegisterModel;
import com.android.cydetra.watchphone.domain.model.ResetPasswordModel;

import java.io.IOException;

/**
 * 账号仓库接口，负责版本检查、注册、密码和话费余额等账号相关操作。
 */
public interface AccountRepository {
    CheckAppVersionBean checkAppVersion(CheckAppVersionModel model) throws IOException;

    void sendVerifyCode(String account) throws IOException;

    void register(RegisterModel model) throws IOException;

    void bindPhone(String userId, String username) throws IOException;

    void resetPassword(ResetPasswordModel model) throws IOException;

    void deleteAccount(String userId) throws IOException;

    void changePassword(String username, String password) throws IOException;

    /**
     * Keyed by both user and device, while the other account calls take a single user id or
     * username.
     */
    PhoneBalanceBean getPhoneBalance(String userId, String deviceId) throws IOException;
}
