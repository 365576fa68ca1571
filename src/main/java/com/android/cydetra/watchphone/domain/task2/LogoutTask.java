/*
 * Sends a logout model to the login repository in the background, posting null on success or the
 * IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.LogoutModel;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class LogoutTask extends BaseTask<Object> {

    private final LoginRepository repository;

    private final LogoutModel logout;

    public LogoutTask(LogoutModel logout, LoginRepository repository) {
        this.logout = logout;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            this.repository.logout(this.logout);
            // Null is posted only after logout returns, so it signals that the repository call
            // finished without throwing.
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
