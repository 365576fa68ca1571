/*
 * Resolves a key through the file store's downloadImage and delivers the path that call returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.common.repository.FileStore;

public class LoadPathTask extends UseCase<String> {

    private final String key;
    private final FileStore storage;

    public LoadPathTask(String key, FileStore storage) {
        this.key = key;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            onSuccess(storage.downloadImage(key));
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
