/*
 * Logs in by passing phone, password, deviceId and token to LoginRepository.loginWithCredentials
 * and posts the LoginInfoBean it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class LoginTask2 extends BaseTask<LoginInfoBean> {

    private final String phone;
    private final String password;
    private final String deviceId;
    private final String token;
    private final LoginRepository loginService;

    /**
     * The arguments are stored without checks. The constructor's parameter order (phone, password,
     * deviceId, token) is the same order in which loginWithCredentials receives them.
     */
    public LoginTask2(String phone, String password, String deviceId, String token, LoginRepository loginService) {
        this.phone = phone;
        this.password = password;
        this.deviceId = deviceId;
        this.token = token;
        this.loginService = loginService;
    }

    @Override
    public void execute() {
        try {
            postResult(loginService.loginWithCredentials(phone, password, deviceId, token));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
