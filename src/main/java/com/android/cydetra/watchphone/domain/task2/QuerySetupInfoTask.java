/*
 * Reads setup info from the store and hands it directly to the callback on the main thread,
 * instead of using postResult.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.SetupInfoStore;
import com.cydetra.business.watch.storage.model.SetupInfo;

public class QuerySetupInfoTask extends BaseTask<SetupInfo> {
    private SetupInfoStore store;

    public QuerySetupInfoTask(SetupInfoStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        final SetupInfo setupInfo = store.getSetupInfo();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, so a callback that is cleared after
                // execute receives nothing.
                if (QuerySetupInfoTask.this.callback != null) {
                    QuerySetupInfoTask.this.callback.onSuccess(setupInfo);
                }
            }
        });
    }
}
