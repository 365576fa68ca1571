/*
 * Fetches the phone balance bean for a user name and device id through the account repository and
 * posts it, or posts the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.PhoneBalanceBean;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class QueryPhoneBalanceTask extends BaseTask<PhoneBalanceBean> {

    private final AccountRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryPhoneBalanceTask(String userName, String deviceId, AccountRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The bean from getPhoneBalance is posted unchanged; this task adds no checks on the
            // identifiers or the result.
            postResult(this.repository.getPhoneBalance(this.userName, this.deviceId));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
