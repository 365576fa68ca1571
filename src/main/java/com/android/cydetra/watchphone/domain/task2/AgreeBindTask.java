/*
 * Runs the agree-bind request on WatchRepository with the stored DoAgreeBindModel and posts the
 * AgreeBindBean it returns, or posts the exception if the call throws.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AgreeBindBean;
import com.android.cydetra.watchphone.domain.model.DoAgreeBindModel;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.core.task.execution.background.base.BaseTask;

public class AgreeBindTask extends BaseTask<AgreeBindBean> {
    private final DoAgreeBindModel bindModel;
    private final WatchRepository bindService;

    public AgreeBindTask(DoAgreeBindModel bindModel, WatchRepository bindService) {
        this.bindModel = bindModel;
        this.bindService = bindService;
    }

    @Override
    public void execute() {
        try {
            postResult(bindService.agreeBind(bindModel));
        } catch (Exception e) {
            // Catches every Exception, so unchecked failures from agreeBind are reported the same
            // way as checked ones, and no result is posted in that case.
            postError(e);
        }
    }
}
