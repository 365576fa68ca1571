/*
 * Fetches the MonitorModeBean for a device by passing deviceId and value to
 * MonitorModeRepository.getMonitorMode and posts what it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.MonitorModeBean;
import com.android.cydetra.watchphone.domain.repository.MonitorModeRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class GetMonitorModeTask extends BaseTask<MonitorModeBean> {
    private final MonitorModeRepository monitorService;
    private final String value;
    private final String deviceId;

    public GetMonitorModeTask(String deviceId, String value, MonitorModeRepository monitorService) {
        this.deviceId = deviceId;
        this.value = value;
        this.monitorService = monitorService;
    }

    @Override
    public void execute() {
        try {
            postResult(monitorService.getMonitorMode(deviceId, value));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
