/*
 * Looks up the map type enum stored for a key in the user setup store and posts it as the result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.watch.storage.model.UserSetupInfo;

public class GetMapTypeTask extends BaseTask<UserSetupInfo.MapTypeEnum> {

    private final UserSetupStore store;
    private final String key;

    public GetMapTypeTask(String key, UserSetupStore store) {
        this.key = key;
        this.store = store;
    }

    @Override
    public void execute() {
        // There is no catch here, so an exception from the store is not posted as an error.
        postResult(store.getMapType(key));
    }
}
