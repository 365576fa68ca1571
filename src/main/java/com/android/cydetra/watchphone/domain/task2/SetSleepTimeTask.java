package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

/**
 * Passes deviceId, value and sleepTime to setSleepTime. The int is forwarded with no range check
 * in this task.
 */
public class SetSleepTimeTask extends BaseTask<Object> {
    private final String deviceId;
    private final String value;
    private final int sleepTime;
    private final WatchSettingRepository watchSettingService;

    public SetSleepTimeTask(String deviceId, String value, int sleepTime, WatchSettingRepository watchSettingService) {
        this.deviceId = deviceId;
        this.value = value;
        this.sleepTime = sleepTime;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            watchSettingService.setPowerSaveMode(deviceId, value, sleepTime);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
