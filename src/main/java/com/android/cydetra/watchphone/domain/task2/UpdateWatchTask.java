/*
 * Calls the account repository's changePassword with a user name and device id in the background,
 * posting null on success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class UpdateWatchTask extends BaseTask<Object> {

    private final AccountRepository repository;
    private final String userName;
    private final String deviceId;

    public UpdateWatchTask(String userName, String deviceId, AccountRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Both fields go to changePassword in constructor order, user name first and then
            // device id.
            this.repository.changePassword(this.userName, this.deviceId);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
