package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.UserRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

/**
 * Forwards deviceId, value and extra unchanged to updateUserInfo on passwordService. Posts
 * null on success.
 */
public class UpdateWatchSettingTask extends BaseTask<Object> {
    private final UserRepository passwordService;
    private final String deviceId;
    private final String value;
    private final String extra;

    public UpdateWatchSettingTask(String deviceId, String value, String extra, UserRepository passwordService) {
        this.deviceId = deviceId;
        this.value = value;
        this.extra = extra;
        this.passwordService = passwordService;
    }

    @Override
    public void execute() {
        try {
            passwordService.updateUserInfo(deviceId, value, extra);
            postResult((Object) null);
        } catch (IOException e) {
            // Only IOException reaches postError. Unchecked exceptions from updateUserInfo are
            // not reported here.
            e.printStackTrace();
            postError(e);
        }
    }
}
