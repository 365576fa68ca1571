/*
 * Fetches one page of GPS data: setStart and setSize write the window into the query model, then
 * execute reads that page from the GPS repository and maps it to display models, so the setters
 * must run before execute.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.longcos.watchphone.domain.mapper.AudioScheduleNotifyGpsMapper;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.task.PagedTask;

import java.io.IOException;
import java.util.List;

public class QueryGpsDataPagedTask extends PagedTask<List<GpsDataShowModel>> {
    private final QueryGpsDataModel query;
    private final GpsDataRepository repository;

    public QueryGpsDataPagedTask(QueryGpsDataModel query, GpsDataRepository repository) {
        this.query = query;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(AudioScheduleNotifyGpsMapper.toGpsDataShowModelList(repository.getGpsData(query)));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }

    @Override
    public PagedTask<List<GpsDataShowModel>> setStart(int start) {
        // This writes into the caller's own query object, so the new start is visible outside this
        // task.
        query.setStart(start);
        return this;
    }

    @Override
    public PagedTask<List<GpsDataShowModel>> setSize(int size) {
        // Returns this so that start and size can be chained before execute.
        query.setNum(size);
        return this;
    }
}
