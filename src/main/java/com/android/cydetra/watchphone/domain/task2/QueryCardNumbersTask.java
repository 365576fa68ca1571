/*
 * Fetches the card number list for a user name and password from the card number repository and
 * posts it, or posts the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.domain.repository.CardNumberRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class QueryCardNumbersTask extends BaseTask<List<CardNumberBean>> {
    private final CardNumberRepository repository;
    private final String userName;
    private final String password;

    public QueryCardNumbersTask(String userName, String password, CardNumberRepository repository) {
        this.userName = userName;
        this.password = password;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The list from getCardNumbers is posted as returned; this task does no filtering,
            // copying or null check.
            postResult(this.repository.getCardNumbers(this.userName, this.password));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
