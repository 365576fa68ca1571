/*
 * Starting and stopping heart-rate measurement plus several reads of HeartRateStorage records,
 * with every method declaring IOException. Only startHeartRateMeasure returns a result bean;
 * stopHeartRateMeasure returns nothing.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.GetHeartRateDetailModel;
import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureBean;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.model.StopHeartRateMeasureModel;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.io.IOException;
import java.util.List;

/**
 * 心率仓库接口，负责心率测量的启停和心率数据读取。
 */
public interface HeartRateRepository {
    StartHeartRateMeasureBean startHeartRateMeasure(StartHeartRateMeasureModel model) throws IOException;

    void stopHeartRateMeasure(StopHeartRateMeasureModel model) throws IOException;

    /**
     * Reads relative to a long fromId, while getHeartRatesAfter takes a lastTime instead.
     */
    List<HeartRateStorage> getHeartRatesBefore(String userId, String deviceId, long fromId) throws IOException;

    List<HeartRateStorage> getHeartRates(GetHeartRateModel model) throws IOException;

    List<HeartRateStorage> getHeartRatesAfter(String userId, String deviceId, long lastTime) throws IOException;

    /**
     * Driven by a detail model rather than separate ids.
     */
    List<HeartRateStorage> getHeartRateDetails(GetHeartRateDetailModel model) throws IOException;

    /**
     * Filters by device, a start time and a status string together.
     */
    List<HeartRateStorage> getHeartRatesByDevice(String userId, String deviceId, long startTime, String status) throws IOException;
}
