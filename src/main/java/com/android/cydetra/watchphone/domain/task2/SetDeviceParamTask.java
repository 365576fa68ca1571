/*
 * Calls GpsDataRepository.setEmergencyMode with deviceId and value, and posts null when the call
 * returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class SetDeviceParamTask extends BaseTask<Object> {
    private final GpsDataRepository settingService;
    private final String value;
    private final String deviceId;

    public SetDeviceParamTask(String deviceId, String value, GpsDataRepository settingService) {
        this.deviceId = deviceId;
        // value is forwarded as is, with no parsing or check in this task.
        this.value = value;
        this.settingService = settingService;
    }

    @Override
    public void execute() {
        try {
            settingService.setEmergencyMode(deviceId, value);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
