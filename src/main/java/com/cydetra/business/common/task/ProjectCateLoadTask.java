/*
 * BaseTask that loads one project category. execute looks the name up in the given
 * ProjectCateStore and hands the record to deliverResult, or hands any exception to deliverError
 * after printing its stack trace.
 */
package com.cydetra.business.common.task;

import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.common.repository.ProjectCateStore;
import com.cydetra.business.common.model.ProjectCateStorage;

public class ProjectCateLoadTask extends BaseTask<ProjectCateStorage> {

    private final String projectCate;
    private final ProjectCateStore repository;

    public ProjectCateLoadTask(String projectCate, ProjectCateStore repository) {
        this.projectCate = projectCate;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // Any exception thrown by the repository, including asset read or JSON parse failures
            // in AssetProjectCateStore, goes to deliverError instead of deliverResult.
            ProjectCateStorage projectCateStorage = repository.getProjectCate(projectCate);
            deliverResult(projectCateStorage);
        } catch (Exception ex) {
            ex.printStackTrace();
            deliverError(ex);
        }
    }

}
