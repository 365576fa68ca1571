/*
 * Saves a list of card number beans for a user name and device id through the card number
 * repository, posting null on success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.domain.repository.CardNumberRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class SaveCardNumbersTask extends BaseTask<Object> {

    private final CardNumberRepository repository;
    private final String userName;
    private final String deviceId;
    private final List<CardNumberBean> cards;

    public SaveCardNumbersTask(String userName, String deviceId, List<CardNumberBean> cards, CardNumberRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        // The list is kept by reference, so edits the caller makes before execute runs are what
        // get saved.
        this.cards = cards;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            this.repository.saveCardNumbers(this.userName, this.deviceId, this.cards);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
