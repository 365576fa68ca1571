/*
 * Counts chat messages for a user name and chat id through the chat repository and reports the
 * count as a Long; failures are printed and sent to the error callback.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

public class CountChatTask extends UseCase<Long> {

    private final String userName;
    private final long chatId;
    private final ChatMessageRepository chatRepository;

    public CountChatTask(String userName, long chatId, ChatMessageRepository chatRepository) {
        this.userName = userName;
        this.chatId = chatId;
        this.chatRepository = chatRepository;
    }

    @Override
    public void execute() {
        try {
            // The third argument is always the constant 1 rather than a value taken from the
            // constructor.
            long count = chatRepository.countChatMessages(userName, chatId, 1);
            notifySuccess(count);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }

    }

}
