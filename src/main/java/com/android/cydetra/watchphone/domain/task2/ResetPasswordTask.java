/*
 * Sends a reset-password model to the account repository in the background, posting null on
 * success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ResetPasswordModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class ResetPasswordTask extends BaseTask<Object> {
    private final AccountRepository repository;

    private final ResetPasswordModel resetRequest;

    public ResetPasswordTask(ResetPasswordModel resetRequest, AccountRepository repository) {
        this.resetRequest = resetRequest;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The model is forwarded as given; this task does no validation of its fields.
            this.repository.resetPassword(this.resetRequest);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
