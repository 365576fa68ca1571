/*
 * Sends a SetClassTimeModel to WatchSettingRepository.setClassTime and posts null when the call
 * returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.SetClassTimeModel;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class SetClassTimeTask extends BaseTask<Object> {
    private final SetClassTimeModel classTimeModel;
    private final WatchSettingRepository watchSettingService;

    public SetClassTimeTask(SetClassTimeModel classTimeModel, WatchSettingRepository watchSettingService) {
        this.classTimeModel = classTimeModel;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            watchSettingService.setClassTime(classTimeModel);
            // Null is the whole result, and reaching this line is the only sign of success.
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
