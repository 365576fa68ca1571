/*
 * Posts whether the schedule repository holds a schedule for the given key, as a Boolean.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.core.task.execution.background.base.BaseTask;

public class CheckStringTask extends BaseTask<Boolean> {

    private final ScheduleRepository repository;
    private String key;

    public CheckStringTask(String key, ScheduleRepository repository) {
        this.key = key;
        this.repository = repository;
    }

    @Override
    public void execute() {
        // There is no try block here, so anything hasSchedule throws leaves execute without
        // postError.
        postResult(this.repository.hasSchedule(key));
    }
}
