/*
 * Asks the step-count repository to compute walk counts for the given query model and delivers the
 * resulting bean through onSuccess, or the IOException through onError.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.QueryCalcWalkCountModel;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class CalcWalkCountTask extends UseCase<CalcWalkCountBean> {

    private final QueryCalcWalkCountModel model;
    private final StepCountRepository service;

    public CalcWalkCountTask(QueryCalcWalkCountModel model, StepCountRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            CalcWalkCountBean bean = service.calcWalkCount(model);
            onSuccess(bean);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
