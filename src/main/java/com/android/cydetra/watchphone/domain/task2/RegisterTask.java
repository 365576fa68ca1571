/*
 * Registers an account: when an avatar path is given, it first uploads the image through the file
 * store and sets the returned value as the register model's head image, then sends the model to
 * the account repository.
 */
package com.android.cydetra.watchphone.domain.task2;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.RegisterModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.FileStore;

public class RegisterTask extends BaseTask<Object> {

    private final AccountRepository repository;
    private final FileStore imageStore;

    private final RegisterModel register;
    private final String avatarPath;

    public RegisterTask(RegisterModel register, String avatarPath, AccountRepository repository, FileStore imageStore) {
        this.register = register;
        this.avatarPath = avatarPath;
        this.repository = repository;
        this.imageStore = imageStore;
    }

    @Override
    public void execute() {
        try {
            String headImage;
            // TextUtils.isEmpty treats null and an empty path alike, so either one skips the
            // upload.
            if (!TextUtils.isEmpty(this.avatarPath)) {
                headImage = this.imageStore.uploadImage(this.avatarPath);
            } else {
                headImage = "";
            }
            this.register.setHeadImage(headImage);
            this.repository.register(this.register);
            postResult(null);
        } catch (Exception e) {
            // Catching Exception means an upload failure stops the task before register is called,
            // and that failure is posted as the error.
            e.printStackTrace();
            postError(e);
        }
    }
}
