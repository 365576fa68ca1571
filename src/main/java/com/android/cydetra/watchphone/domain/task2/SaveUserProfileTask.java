/*
 * Saves a user profile, first uploading a new head image when a local path is given and storing
 * the upload's returned value on the user. The upload must finish before saveUser so the saved
 * user carries the new image.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.UserBean;
import com.android.cydetra.watchphone.domain.repository.UserRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.common.repository.FileStore;

public class SaveUserProfileTask extends UseCase<Object> {

    private final UserBean user;
    private final String headImagePath;
    private final UserRepository service;
    private final FileStore storage;

    public SaveUserProfileTask(UserBean user, String headImagePath, UserRepository service, FileStore storage) {
        this.user = user;
        this.headImagePath = headImagePath;
        this.service = service;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            // Only null skips the upload; an empty path is still passed to uploadImage.
            if (headImagePath != null) {
                String headImage = storage.uploadImage(headImagePath);
                // Mutates the caller's bean, so the new head image remains set even if saveUser
                // then fails.
                user.setHeadImage(headImage);
            }
            service.saveUser(user);
            onSuccess((Object) null);
        } catch (Exception e) {
            onError(e);
        }
    }
}
