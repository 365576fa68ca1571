/*
 * Starts a heart-rate measurement by sending the StartHeartRateMeasureModel to
 * HeartRateRepository.startHeartRateMeasure and posts the StartHeartRateMeasureBean it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureBean;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class StartHeartRateTask extends BaseTask<StartHeartRateMeasureBean> {
    private final HeartRateRepository heartRateService;
    private final StartHeartRateMeasureModel measureModel;

    public StartHeartRateTask(StartHeartRateMeasureModel measureModel, HeartRateRepository heartRateService) {
        this.measureModel = measureModel;
        this.heartRateService = heartRateService;
    }

    @Override
    public void execute() {
        try {
            // The repository's return value is posted unchanged, including null.
            postResult(heartRateService.startHeartRateMeasure(measureModel));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
