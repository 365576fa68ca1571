/*
 * Loads the step count target record for a user name and device id from the step count repository
 * and posts it.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;

public class QueryStepCountTargetTask extends BaseTask<StepCountTargetStorage> {
    private final StepCountRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryStepCountTargetTask(String userName, String deviceId, StepCountRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.loadStepCountTarget(this.userName, this.deviceId));
        } catch (MyDbException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
