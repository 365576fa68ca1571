/*
 * Fetches the list of watch beans for a user name from the watch repository and posts it, or the
 * IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class QueryWatchListTask extends BaseTask<List<WatchsBean>> {

    private final WatchRepository repository;
    private final String userName;

    public QueryWatchListTask(String userName, WatchRepository repository) {
        this.userName = userName;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Only the user name is sent, and the list is posted exactly as getWatchs returns it.
            postResult(this.repository.getWatchs(this.userName));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
