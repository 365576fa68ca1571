/*
 * Schedule reads and writes on ScheduleModel values; every method but hasSchedule declares
 * IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;

import java.io.IOException;
import java.util.List;

/**
 * 日程仓库接口，负责日程查询、添加、修改、删除和开关切换。
 */
public interface ScheduleRepository {
    List<ScheduleModel> getSchedules(String userId, String deviceId) throws IOException;

    void addSchedule(ScheduleModel schedule) throws IOException;

    void saveSchedules(List<ScheduleModel> schedules) throws IOException;

    /**
     * The only method without a checked exception; it answers by schedule id.
     */
    boolean hasSchedule(String scheduleId);

    /**
     * Returns a ScheduleModel, the only write here that hands a schedule back.
     */
    ScheduleModel updateSchedule(ScheduleModel schedule) throws IOException;

    void deleteSchedule(ScheduleModel schedule) throws IOException;

    void toggleSchedule(ScheduleModel schedule) throws IOException;
}
