/*
 * Resolves a remote path through the file store's downloadAudio and delivers the local path that
 * call returns as the result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.common.repository.FileStore;

public class LoadAvatarPathTask extends UseCase<String> {

    private final String path;
    private final FileStore storage;

    public LoadAvatarPathTask(String path, FileStore storage) {
        this.path = path;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            final String sdcardPath = storage.downloadAudio(path);
            onSuccess(sdcardPath);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
