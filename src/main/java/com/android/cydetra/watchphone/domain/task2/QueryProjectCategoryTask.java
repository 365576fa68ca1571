/*
 * Looks up the project category record for a key in the project repository and posts it.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.model.ProjectCateStorage;

public class QueryProjectCategoryTask extends BaseTask<ProjectCateStorage> {

    private final ProjectRepository repository;
    private final String key;

    public QueryProjectCategoryTask(String key, ProjectRepository repository) {
        this.key = key;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.getProjectCate(this.key));
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
