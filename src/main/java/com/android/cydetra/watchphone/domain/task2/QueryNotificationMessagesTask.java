/*
 * Pages through notification messages by storing start and size in the query model passed in and
 * running the repository query with it. Because the model is shared with the caller, paging values
 * persist across executions and are visible to anyone else holding it.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.task.PagedTask;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public class QueryNotificationMessagesTask extends PagedTask<List<NotificationMessageStorage>> {

    private final GetNotificationMessageModel model;
    private final NotificationMessageRepository service;

    public QueryNotificationMessagesTask(GetNotificationMessageModel model, NotificationMessageRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            List<NotificationMessageStorage> result = service.getNotificationMessages(model);
            onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Writes straight into the model; after setStart(40) every later execute asks for messages
     * from 40 until changed.
     */
    @Override
    public PagedTask<List<NotificationMessageStorage>> setStart(int start) {
        model.setStart(start);
        return this;
    }

    /**
     * Returns this so the setters can be chained, for example setStart(0).setSize(20).execute().
     */
    @Override
    public PagedTask<List<NotificationMessageStorage>> setSize(int size) {
        model.setSize(size);
        return this;
    }
}
