/*
 * Saves a SetupInfo through SetupInfoStore.saveSetupInfo, then posts a Runnable that reports a
 * null result to the callback.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.callback.TaskCallback;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.SetupInfoStore;
import com.cydetra.business.watch.storage.model.SetupInfo;

/**
 * Extends BaseTask with no type argument, so the callback field is cast to TaskCallback before
 * onResult is called.
 */
public class SaveSetupInfoTask extends BaseTask {
    private final SetupInfo setupInfo;
    private SetupInfoStore settingService;

    public SaveSetupInfoTask(SetupInfo setupInfo, SetupInfoStore settingService) {
        this.setupInfo = setupInfo;
        this.settingService = settingService;
    }

    @Override
    public void execute() {
        // There is no try block: if saveSetupInfo throws, the post below is skipped and this task
        // posts nothing.
        settingService.saveSetupInfo(setupInfo);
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
