/*
 * Hands a list of watch records to the project repository's online-status mapping and posts the
 * returned map of string keys to Boolean flags.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.List;
import java.util.Map;

public class CheckWatchesTask extends BaseTask<Map<String, Boolean>> {

    private final List<WatchsStorage> watches;
    private final ProjectRepository repository;

    public CheckWatchesTask(List<WatchsStorage> watches, ProjectRepository repository) {
        // The list reference is stored as passed, so changes the caller makes before execute runs
        // are seen by the repository.
        this.watches = watches;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.mapWatchOnlineStatus(watches));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
