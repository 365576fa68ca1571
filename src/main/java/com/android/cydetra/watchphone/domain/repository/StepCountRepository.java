/*
 * A step-count calculation plus load and save of a step target. The calculation declares
 * IOException, while the target load and save declare MyDbException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.QueryCalcWalkCountModel;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;

import java.io.IOException;

/**
 * 步数仓库接口，负责计算步数和读取/保存运动目标。
 */
public interface StepCountRepository {
    CalcWalkCountBean calcWalkCount(QueryCalcWalkCountModel model) throws IOException;

    /**
     * Loads the target for one user and device.
     */
    StepCountTargetStorage loadStepCountTarget(String userId, String deviceId) throws MyDbException;

    void saveStepCountTarget(StepCountTargetStorage target) throws MyDbException;
}
