/*
 * Removes a schedule through the repository, signalling completion with a null result because
 * deleteSchedule returns nothing.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class DeleteScheduleTask extends UseCase<Object> {

    private final ScheduleModel schedule;
    private final ScheduleRepository service;

    public DeleteScheduleTask(ScheduleModel schedule, ScheduleRepository service) {
        this.schedule = schedule;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            service.deleteSchedule(schedule);
            onSuccess((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
