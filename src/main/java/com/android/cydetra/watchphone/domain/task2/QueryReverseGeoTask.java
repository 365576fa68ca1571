/*
 * Runs a reverse-geocode query model through the GPS repository and posts the returned string, or
 * the IOException if the lookup fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class QueryReverseGeoTask extends BaseTask<String> {
    private final QueryReverseGoogleGeoModel query;
    private final GpsDataRepository repository;

    public QueryReverseGeoTask(QueryReverseGoogleGeoModel query, GpsDataRepository repository) {
        this.query = query;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The string is posted exactly as reverseGeocode returns it; this task does no
            // formatting or empty check.
            postResult(this.repository.reverseGeocode(query));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
