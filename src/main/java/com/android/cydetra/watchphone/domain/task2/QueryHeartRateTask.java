/*
 * Loads heart rate records matching a query model from the heart rate repository and posts the
 * list, or the IOException when loading fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.io.IOException;
import java.util.List;

public class QueryHeartRateTask extends BaseTask<List<HeartRateStorage>> {
    private final HeartRateRepository repository;
    private final GetHeartRateModel query;

    public QueryHeartRateTask(GetHeartRateModel query, HeartRateRepository repository) {
        this.query = query;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The list is posted as getHeartRates returns it; only IOException is caught, so
            // runtime exceptions escape execute.
            postResult(this.repository.getHeartRates(query));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
