/*
 * Binds a phone via the account repository with the stored user name and password, reporting null
 * on success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class BindDeviceTask extends BaseTask<Object> {

    private final AccountRepository repository;
    private String userName;
    private String password;

    public BindDeviceTask(String userName, String password, AccountRepository repository) {
        this.userName = userName;
        this.password = password;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            this.repository.bindPhone(this.userName, this.password);
            // postResult is reached only when bindPhone returns normally, so a thrown IOException
            // skips it and goes to postError instead.
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
