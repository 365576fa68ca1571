/*
 * Saves one schedule through the schedule repository's update call in the background, posting null
 * on success and the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class AddScheduleTask extends BaseTask<Object> {
    private final ScheduleRepository repository;
    private final ScheduleModel schedule;

    public AddScheduleTask(ScheduleModel schedule, ScheduleRepository repository) {
        this.schedule = schedule;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Only IOException is caught here, so a runtime exception from the repository escapes
            // execute without postError.
            this.repository.updateSchedule(this.schedule);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
