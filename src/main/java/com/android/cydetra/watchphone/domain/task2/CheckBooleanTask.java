/*
 * Reads from the setup store whether the user under the given key is enabled, and posts that
 * Boolean.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.UserSetupStore;

public class CheckBooleanTask extends BaseTask<Boolean> {

    private final UserSetupStore store;
    private final String key;

    public CheckBooleanTask(String key, UserSetupStore store) {
        this.key = key;
        this.store = store;
    }

    @Override
    public void execute() {
        try {
            postResult(store.isUserEnabled(key));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
