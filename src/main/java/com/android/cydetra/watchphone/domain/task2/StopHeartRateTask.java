/*
 * Stops a heart-rate measurement by passing the StopHeartRateMeasureModel to
 * HeartRateRepository.stopHeartRateMeasure and posts null once it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.StopHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class StopHeartRateTask extends BaseTask<Object> {
    private final StopHeartRateMeasureModel measureModel;
    private final HeartRateRepository heartRateService;

    public StopHeartRateTask(StopHeartRateMeasureModel measureModel, HeartRateRepository heartRateService) {
        this.measureModel = measureModel;
        this.heartRateService = heartRateService;
    }

    @Override
    public void execute() {
        try {
            heartRateService.stopHeartRateMeasure(measureModel);
            // Null is posted in place of a payload once the stop call has returned.
            postResult((Object) null);
        } catch (IOException e) {
            // Only IOException is caught and posted. Other exceptions are not reported here.
            e.printStackTrace();
            postError(e);
        }
    }
}
