package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

/**
 * Passes deviceId, value and stepLimit to setStepLimit. The int is forwarded with no range check
 * in this task.
 */
public class SetStepLimitTask extends BaseTask<Object> {
    private final String deviceId;
    private final String value;
    private final int stepLimit;
    private final WatchSettingRepository watchSettingService;

    public SetStepLimitTask(String deviceId, String value, int stepLimit, WatchSettingRepository watchSettingService) {
        this.deviceId = deviceId;
        this.value = value;
        this.stepLimit = stepLimit;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            watchSettingService.setOnlyCallPhonebook(deviceId, value, stepLimit);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
