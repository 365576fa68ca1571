/*
 * Uploads a local audio file, writes the returned path into the SendAudioModel, then sends the
 * chat message through ChatMessageRepository and posts the ChatMessageStorage it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

public class SendAudioChatTask extends BaseTask<ChatMessageStorage> {

    private final SendAudioModel sendModel;
    private final String audioPath;
    private final ChatMessageRepository chatService;
    private final FileStore storageService;

    public SendAudioChatTask(SendAudioModel sendModel, String audioPath, ChatMessageRepository chatService, FileStore storageService) {
        this.sendModel = sendModel;
        this.audioPath = audioPath;
        this.chatService = chatService;
        this.storageService = storageService;
    }

    @Override
    public void execute() {
        try {
            // The upload must run first, because the model needs the uploaded path before
            // sendAudioChatMessage reads it. If uploadAudio throws, the model is left untouched
            // and nothing is sent.
            String uploadedPath = storageService.uploadAudio(audioPath);
            // This changes the caller's SendAudioModel, so the uploaded path stays set on it after
            // the task ends.
            sendModel.setAudiopath(uploadedPath);
            postResult(chatService.sendAudioChatMessage(sendModel));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
