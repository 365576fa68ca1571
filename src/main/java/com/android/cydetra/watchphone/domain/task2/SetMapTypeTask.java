/*
 * Stores the map type for a device through UserSetupStore.setMapType, then posts null.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.watch.storage.model.UserSetupInfo;

public class SetMapTypeTask extends BaseTask<Object> {
    private final UserSetupStore settingService;
    private final UserSetupInfo.MapTypeEnum mapType;
    private final String deviceId;

    public SetMapTypeTask(String deviceId, UserSetupInfo.MapTypeEnum mapType, UserSetupStore settingService) {
        this.deviceId = deviceId;
        this.mapType = mapType;
        this.settingService = settingService;
    }

    @Override
    public void execute() {
        // The enum value is passed as given. There is no try block, so if setMapType throws,
        // postResult is skipped and this task posts no error either.
        settingService.setMapType(deviceId, mapType);
        postResult((Object) null);
    }
}
