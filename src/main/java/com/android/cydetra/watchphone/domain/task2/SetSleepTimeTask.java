/*
 * Calls WatchSettingRepository.setPowerSaveMode with a user id, a watch id and an int flag, then
 * posts null when the call returns or the IOException when it fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

/**
 * Passes userId, watchId and onoff to setPowerSaveMode. The int is forwarded with no range check
 * in this task.
 */
public class SetSleepTimeTask extends BaseTask<Object> {
    private final String userId;
    private final String watchId;
    private final int onoff;
    private final WatchSettingRepository watchSettingService;

    public SetSleepTimeTask(String userId, String watchId, int onoff, WatchSettingRepository watchSettingService) {
        this.userId = userId;
        this.watchId = watchId;
        this.onoff = onoff;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            watchSettingService.setPowerSaveMode(userId, watchId, onoff);
            // A null result means only that setPowerSaveMode returned. No value from the
            // repository is passed on.
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
