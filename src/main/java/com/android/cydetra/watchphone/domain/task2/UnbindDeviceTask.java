/*
 * Removes the watch identified by device id and IMEI through the watch repository and signals
 * completion with a null result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class UnbindDeviceTask extends UseCase<Object> {

    private final String deviceId;
    private final String imei;
    private final WatchRepository service;

    public UnbindDeviceTask(String deviceId, String imei, WatchRepository service) {
        this.deviceId = deviceId;
        this.imei = imei;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            service.removeWatch(deviceId, imei);
            onSuccess((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
