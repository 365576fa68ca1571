/*
 * Loads the safe area beans matching a query model from the safe area repository and posts the
 * list.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.domain.repository.SafeAreaRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.util.List;

public class QuerySafeAreaTask extends BaseTask<List<SafeAreaNetBean>> {
    private final SafeAreaRepository repository;
    private final GetSafeAreaModel query;

    public QuerySafeAreaTask(GetSafeAreaModel query, SafeAreaRepository repository) {
        this.query = query;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.getSafeAreas(query));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
