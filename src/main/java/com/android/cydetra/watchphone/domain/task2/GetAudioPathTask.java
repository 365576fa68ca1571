/*
 * Resolves an audio file name to a path by calling FileStore.downloadAudio and posts that String
 * as the result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.FileStore;

public class GetAudioPathTask extends BaseTask<String> {

    private final FileStore storageService;
    private final String audioName;

    public GetAudioPathTask(String audioName, FileStore storageService) {
        this.audioName = audioName;
        this.storageService = storageService;
    }

    @Override
    public void execute() {
        try {
            postResult(storageService.downloadAudio(audioName));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
