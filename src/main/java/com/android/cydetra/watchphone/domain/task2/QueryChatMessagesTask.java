/*
 * Pages through chat messages by writing start and size into the query model and then running the
 * repository query with that model. Paging state lives in the caller's model, so values set before
 * one execute stay in place for the next.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetChatMessageModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.android.cydetra.watchphone.domain.task.PagedTask;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.List;

public class QueryChatMessagesTask extends PagedTask<List<ChatMessageStorage>> {

    private final GetChatMessageModel model;
    private final ChatMessageRepository service;

    public QueryChatMessagesTask(GetChatMessageModel model, ChatMessageRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            List<ChatMessageStorage> result = service.getChatMessages(model);
            onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Mutates the shared model; for example setStart(20).setSize(10) makes the next execute query
     * with start 20 and size 10.
     */
    @Override
    public PagedTask<List<ChatMessageStorage>> setStart(int start) {
        model.setStart(start);
        return this;
    }

    /**
     * Returns this so setStart and setSize can be chained before execute.
     */
    @Override
    public PagedTask<List<ChatMessageStorage>> setSize(int size) {
        model.setSize(size);
        return this;
    }
}
