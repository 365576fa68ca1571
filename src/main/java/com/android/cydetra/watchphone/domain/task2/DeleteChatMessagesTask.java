/*
 * Passes a list of ChatMessageStorage records to the chat repository's saveChatMessages call and
 * reports a null success once it returns; any exception is printed and sent to the error callback.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.util.List;

public class DeleteChatMessagesTask extends UseCase<Object> {

    private final List<ChatMessageStorage> chatMessages;
    private final ChatMessageRepository chatRepository;

    public DeleteChatMessagesTask(List<ChatMessageStorage> chatMessages, ChatMessageRepository chatRepository) {
        // The list is stored by reference, so changes the caller makes before execute runs are
        // what the repository receives.
        this.chatMessages = chatMessages;
        this.chatRepository = chatRepository;
    }

    @Override
    public void execute() {
        try {
            chatRepository.saveChatMessages(chatMessages);
            notifySuccess(null);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }

    }
}
