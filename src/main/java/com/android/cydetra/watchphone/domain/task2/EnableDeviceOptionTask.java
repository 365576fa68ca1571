/*
 * Forwards the device id, IMEI and option value to the repository's setAlertMode and signals plain
 * completion with a null result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class EnableDeviceOptionTask extends UseCase<Object> {

    private final String deviceId;
    private final String imei;
    private final int option;
    private final WatchSettingRepository service;

    public EnableDeviceOptionTask(String deviceId, String imei, int option, WatchSettingRepository service) {
        this.deviceId = deviceId;
        this.imei = imei;
        this.option = option;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            // option is passed through untouched; which values are valid is left to the
            // repository.
            service.setAlertMode(deviceId, imei, option);
            onSuccess((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
