/*
 * Passes one schedule to the schedule repository's toggle call in the background and reports bare
 * completion or the IOException.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class DeleteScheduleTask2 extends BaseTask<Object> {
    private final ScheduleRepository repository;
    private final ScheduleModel schedule;

    public DeleteScheduleTask2(ScheduleModel schedule, ScheduleRepository repository) {
        this.schedule = schedule;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The repository's toggleSchedule decides the resulting state; nothing here inspects
            // the schedule or the outcome before posting null.
            this.repository.toggleSchedule(this.schedule);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
