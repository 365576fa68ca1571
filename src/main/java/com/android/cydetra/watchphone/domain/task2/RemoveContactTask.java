/*
 * Calls WatchSettingRepository.shutdown with deviceId and value, and posts null when the call
 * returns without an IOException.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class RemoveContactTask extends BaseTask<Object> {
    private final String deviceId;
    private final String value;
    private final WatchSettingRepository watchSettingService;

    public RemoveContactTask(String deviceId, String value, WatchSettingRepository watchSettingService) {
        this.deviceId = deviceId;
        this.value = value;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            // The stored value is forwarded unchanged, and the repository call alone gives it
            // meaning.
            watchSettingService.shutdown(deviceId, value);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
