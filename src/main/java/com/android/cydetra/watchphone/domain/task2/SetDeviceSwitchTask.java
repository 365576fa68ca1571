package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.callback.TaskCallback;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.SetupInfoStore;

/**
 * Extends raw BaseTask, so the callback is cast to TaskCallback by hand. With no try block, an
 * exception from setEnabled skips the post.
 */
public class SetDeviceSwitchTask extends BaseTask {
    private final boolean enabled;
    private SetupInfoStore settingService;

    public SetDeviceSwitchTask(boolean enabled, SetupInfoStore settingService) {
        this.enabled = enabled;
        this.settingService = settingService;
    }

    @Override
    public void execute() {
        settingService.setEnabled(enabled);
        // The null check runs inside the Runnable, so a callback that is absent at delivery time
        // is simply skipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ((TaskCallback) callback).onResult((Object) null);
                }
            }
        });
    }
}
