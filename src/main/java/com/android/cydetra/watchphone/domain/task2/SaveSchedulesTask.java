/*
 * Saves a list of ScheduleModel entries through the schedule repository and reports a null
 * success; the list is passed on as given.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;
import java.util.List;

public class SaveSchedulesTask extends UseCase<Object> {

    private final List<ScheduleModel> schedules;
    private final ScheduleRepository scheduleRepository;

    public SaveSchedulesTask(List<ScheduleModel> schedules, ScheduleRepository scheduleRepository) {
        this.schedules = schedules;
        this.scheduleRepository = scheduleRepository;
    }

    @Override
    public void execute() {
        // Only IOException is caught, printed and reported as an error; any other exception type
        // propagates from execute.
        try {
            scheduleRepository.saveSchedules(schedules);
            notifySuccess(null);
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

}
