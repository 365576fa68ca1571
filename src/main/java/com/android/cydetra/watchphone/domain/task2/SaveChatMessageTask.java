/*
 * Stores one ChatMessageStorage through ChatMessageRepository.saveChatMessage and posts null when
 * the save returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

public class SaveChatMessageTask extends BaseTask<Object> {

    private final ChatMessageRepository chatService;
    private final ChatMessageStorage chatMessage;

    public SaveChatMessageTask(ChatMessageStorage chatMessage, ChatMessageRepository chatService) {
        this.chatMessage = chatMessage;
        this.chatService = chatService;
    }

    @Override
    public void execute() {
        try {
            chatService.saveChatMessage(chatMessage);
            postResult((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
