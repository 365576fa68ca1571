/*
 * Uploads the audio at audioPath through FileStore, stores the returned path on the
 * SendAudioModel, then sends it with AudioMsgRepository.sendAudioMsg and posts the resulting
 * AudioMsgStorage.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

public class SendAudioMsgTask extends BaseTask<AudioMsgStorage> {
    private final SendAudioModel sendModel;
    private final String audioPath;
    private final AudioMsgRepository audioService;
    private final FileStore storageService;

    public SendAudioMsgTask(SendAudioModel sendModel, String audioPath, AudioMsgRepository audioService, FileStore storageService) {
        this.sendModel = sendModel;
        this.audioPath = audioPath;
        this.audioService = audioService;
        this.storageService = storageService;
    }

    @Override
    public void execute() {
        try {
            // The order matters: sendAudioMsg reads the model only after setAudiopath has put the
            // uploaded path on it. An upload failure jumps to the catch before the model changes.
            String uploadedPath = storageService.uploadAudio(audioPath);
            sendModel.setAudiopath(uploadedPath);
            postResult(audioService.sendAudioMsg(sendModel));
        } catch (Exception e) {
            // Any Exception from either step is printed and posted.
            e.printStackTrace();
            postError(e);
        }
    }
}
