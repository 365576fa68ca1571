/*
 * Runs the account repository's send-verify-code call for one key as a background task and reports
 * either bare completion or the failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class ActivateTask extends BaseTask<Object> {
    private final AccountRepository repository;

    private final String key;

    public ActivateTask(String key, AccountRepository repository) {
        this.key = key;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            this.repository.sendVerifyCode(this.key);
            // The call returns no value that this task uses, so success is posted as null.
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
