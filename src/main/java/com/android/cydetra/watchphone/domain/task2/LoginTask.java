/*
 * Logs in with a login model through the login repository and posts the returned login info bean,
 * or the IOException if the call fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.model.LoginModel;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class LoginTask extends BaseTask<LoginInfoBean> {
    private final LoginModel login;
    private final LoginRepository repository;

    public LoginTask(LoginModel login, LoginRepository repository) {
        this.login = login;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Whatever login returns, including null, is posted unchanged as the result.
            postResult(this.repository.login(this.login));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
