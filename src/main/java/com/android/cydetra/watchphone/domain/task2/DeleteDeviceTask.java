/*
 * Deletes the account for a key through the account repository in the background, posting null on
 * success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class DeleteDeviceTask extends BaseTask<Object> {
    private final AccountRepository repository;

    private final String key;

    public DeleteDeviceTask(String key, AccountRepository repository) {
        this.key = key;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            this.repository.deleteAccount(this.key);
            postResult(null);
        } catch (IOException e) {
            // Only IOException is handled; other exceptions from deleteAccount propagate out of
            // execute.
            e.printStackTrace();
            postError(e);
        }
    }
}
