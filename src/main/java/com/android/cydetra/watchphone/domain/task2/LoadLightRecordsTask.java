/*
 * Reads the stored fence records for a device and IMEI from the fence repository and delivers the
 * list as returned.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

import java.util.List;

public class LoadLightRecordsTask extends UseCase<List<DianZiWeiLanStorage>> {

    private final String deviceId;
    private final String imei;
    private final FenceRepository service;

    public LoadLightRecordsTask(String deviceId, String imei, FenceRepository service) {
        this.deviceId = deviceId;
        this.imei = imei;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            List<DianZiWeiLanStorage> records = service.getFences(deviceId, imei);
            onSuccess(records);
        } catch (MyDbException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
