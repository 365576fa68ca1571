/*
 * Loads the device info bean for a user name and device id from the device info repository and
 * posts it, or posts the IOException if loading fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.DeviceInfoBean;
import com.android.cydetra.watchphone.domain.repository.DeviceInfoRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class QueryDeviceInfoTask extends BaseTask<DeviceInfoBean> {
    private final DeviceInfoRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryDeviceInfoTask(String userName, String deviceId, DeviceInfoRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Both identifiers go to getDeviceInfo in constructor order, user name first and then
            // device id.
            postResult(this.repository.getDeviceInfo(this.userName, this.deviceId));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
