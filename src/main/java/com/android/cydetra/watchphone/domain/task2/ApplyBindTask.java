/*
 * Sends the stored DoApplyBindModel through WatchRepository.applyBind on execute and posts the
 * ApplyBindBean it returns, so the caller gets the repository's answer unchanged.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ApplyBindBean;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.core.task.execution.background.base.BaseTask;

public class ApplyBindTask extends BaseTask<ApplyBindBean> {

    private final WatchRepository bindService;
    private final DoApplyBindModel bindModel;

    public ApplyBindTask(DoApplyBindModel bindModel, WatchRepository bindService) {
        this.bindModel = bindModel;
        this.bindService = bindService;
    }

    @Override
    public void execute() {
        try {
            postResult(bindService.applyBind(bindModel));
        } catch (Exception e) {
            // Any Exception from applyBind, checked or not, is posted as the error, and no result
            // is posted.
            postError(e);
        }
    }
}
