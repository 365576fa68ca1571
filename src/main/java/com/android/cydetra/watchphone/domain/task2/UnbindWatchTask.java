/*
 * Unbinds a watch by sending the DoUnbindWatchModel to DeviceManageRepository.unbindWatch and
 * posts the UnbindWatchBean it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.DoUnbindWatchModel;
import com.android.cydetra.watchphone.domain.model.UnbindWatchBean;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class UnbindWatchTask extends BaseTask<UnbindWatchBean> {
    private final DeviceManageRepository unbindService;
    private final DoUnbindWatchModel unbindModel;

    public UnbindWatchTask(DoUnbindWatchModel unbindModel, DeviceManageRepository unbindService) {
        this.unbindModel = unbindModel;
        this.unbindService = unbindService;
    }

    @Override
    public void execute() {
        try {
            postResult(unbindService.unbindWatch(unbindModel));
        } catch (IOException e) {
            // Only IOException reaches postError. An unchecked exception from unbindWatch leaves
            // execute without a result or error from this task.
            e.printStackTrace();
            postError(e);
        }
    }
}
