/*
 * Fetches heart-rate records after a given date and delivers only the first one, or null when
 * there are none.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.io.IOException;
import java.util.List;

public class LoadHeartRateTask extends UseCase<HeartRateStorage> {

    private final String deviceId;
    private final String imei;
    private final long date;
    private final HeartRateRepository service;

    public LoadHeartRateTask(String deviceId, String imei, long date, HeartRateRepository service) {
        this.deviceId = deviceId;
        this.imei = imei;
        this.date = date;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            // heartRate defaults to null so an empty or null result still reaches onSuccess rather
            // than onError.
            HeartRateStorage heartRate = null;
            List<HeartRateStorage> models = service.getHeartRatesAfter(deviceId, imei, date);
            // Both checks are needed: a null list would throw on isEmpty, and an empty list would
            // throw on get(0). With three records, index 0 is delivered; with none, null is.
            if (models != null && !models.isEmpty()) {
                heartRate = models.get(0);
            }
            onSuccess(heartRate);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
