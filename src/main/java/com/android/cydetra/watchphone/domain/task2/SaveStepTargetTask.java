/*
 * Saves a StepCountTargetStorage through StepCountRepository.saveStepCountTarget and posts null
 * once the save returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;

public class SaveStepTargetTask extends BaseTask<Object> {
    private final StepCountTargetStorage stepTarget;
    private final StepCountRepository stepTargetService;

    public SaveStepTargetTask(StepCountTargetStorage stepTarget, StepCountRepository stepTargetService) {
        this.stepTarget = stepTarget;
        this.stepTargetService = stepTargetService;
    }

    @Override
    public void execute() {
        try {
            // The result is posted only after this call returns, so null means the save finished.
            stepTargetService.saveStepCountTarget(stepTarget);
            postResult((Object) null);
        } catch (MyDbException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
