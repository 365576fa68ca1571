/*
 * Fetches the schedule list for a user name and device id from the schedule repository and posts
 * it, or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class QueryScheduleListTask extends BaseTask<List<ScheduleModel>> {
    private final ScheduleRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryScheduleListTask(String userName, String deviceId, ScheduleRepository repository) {
        this.userName = userName;
        this.repository = repository;
        // The fields are assigned in a different order than the parameters, but each parameter
        // goes to its matching field.
        this.deviceId = deviceId;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.getSchedules(this.userName, this.deviceId));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
