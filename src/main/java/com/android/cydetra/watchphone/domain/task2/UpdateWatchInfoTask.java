/*
 * Updates one watch field by passing deviceId, name and value to WatchRepository.updateWatchInfo
 * and posts null when it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class UpdateWatchInfoTask extends BaseTask<Object> {
    private final WatchRepository watchSettingService;
    private final String deviceId;
    private final String name;
    private final String value;

    public UpdateWatchInfoTask(String deviceId, String name, String value, WatchRepository watchSettingService) {
        this.deviceId = deviceId;
        this.name = name;
        this.value = value;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            // The three Strings are passed on without checks, in constructor order.
            watchSettingService.updateWatchInfo(deviceId, name, value);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
