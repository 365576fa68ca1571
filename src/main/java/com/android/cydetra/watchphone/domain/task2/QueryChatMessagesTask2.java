/*
 * Hands an already loaded list of chat messages to the chat message repository for sorting and
 * posts the list it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.List;

public class QueryChatMessagesTask2 extends BaseTask<List<ChatMessageStorage>> {
    private final List<ChatMessageStorage> messages;
    private final ChatMessageRepository repository;

    public QueryChatMessagesTask2(List<ChatMessageStorage> messages, ChatMessageRepository repository) {
        this.messages = messages;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The posted list is whatever sortChatMessages returns; any exception, checked or
            // runtime, is logged and posted as an error.
            postResult(this.repository.sortChatMessages(messages));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
