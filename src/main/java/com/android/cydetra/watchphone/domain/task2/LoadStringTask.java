/*
 * Resolves a path through the file store's downloadAudio and delivers the returned string as the
 * result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.common.repository.FileStore;

public class LoadStringTask extends UseCase<String> {

    private final String path;
    private final FileStore storage;

    public LoadStringTask(String path, FileStore storage) {
        this.path = path;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            onSuccess(storage.downloadAudio(path));
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
