/*
 * Writes one boolean user setting by calling UserSetupStore.setUserEnabled with key and enabled,
 * then posts null.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.UserSetupStore;

public class SetBooleanSettingTask extends BaseTask<Object> {
    private final UserSetupStore settingService;
    private boolean enabled;
    private final String key;

    public SetBooleanSettingTask(String key, boolean enabled, UserSetupStore settingService) {
        this.key = key;
        this.enabled = enabled;
        this.settingService = settingService;
    }

    @Override
    public void execute() {
        try {
            settingService.setUserEnabled(key, enabled);
            postResult((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
