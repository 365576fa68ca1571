/*
 * Saves a watch's head image: it uploads a new local image when a path is given, otherwise keeps
 * the watch's current one, writes that value onto the watch, saves the watch and delivers the head
 * image value.
 */
package com.android.cydetra.watchphone.domain.task2;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.common.model.WatchsStorage;

public class SaveWatchHeadImageTask extends UseCase<String> {

    private final String deviceId;
    private final WatchsStorage watch;
    private final String headImagePath;
    private final WatchRepository service;
    private final FileStore storage;

    public SaveWatchHeadImageTask(String deviceId, WatchsStorage watch, String headImagePath, WatchRepository service, FileStore storage) {
        this.deviceId = deviceId;
        this.watch = watch;
        this.headImagePath = headImagePath;
        this.service = service;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            String headImage;
            // TextUtils.isEmpty treats both null and "" as no new image, so either keeps the
            // existing head image.
            if (!TextUtils.isEmpty(headImagePath)) {
                headImage = storage.uploadImage(headImagePath);
            } else {
                headImage = watch.getHeadImage();
            }
            // Set before saveWatch, so the caller's watch object holds the new value even when
            // saving fails.
            watch.setHeadImage(headImage);
            service.saveWatch(deviceId, watch);
            // The delivered string is the uploaded value or the unchanged existing one, which may
            // itself be null.
            onSuccess(headImage);
        } catch (Exception e) {
            onError(e);
        }
    }
}
