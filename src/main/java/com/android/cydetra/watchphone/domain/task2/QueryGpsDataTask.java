/*
 * Reads GPS records for a query model from the GPS repository and posts them converted to display
 * models, with no paging setters.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.longcos.watchphone.domain.mapper.AudioScheduleNotifyGpsMapper;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class QueryGpsDataTask extends BaseTask<List<GpsDataShowModel>> {
    private final QueryGpsDataModel query;
    private final GpsDataRepository repository;

    public QueryGpsDataTask(QueryGpsDataModel query, GpsDataRepository repository) {
        this.query = query;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The repository result is mapped by AudioScheduleNotifyGpsMapper before posting; an
            // IOException from getGpsData skips the mapping and is posted as an error.
            postResult(AudioScheduleNotifyGpsMapper.toGpsDataShowModelList(repository.getGpsData(query)));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
