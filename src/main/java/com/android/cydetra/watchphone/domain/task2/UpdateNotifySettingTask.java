/*
 * Passes a device id with lists of keys and integer values to the notification repository's
 * deleteNotificationMessages and signals plain completion with a null result.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.util.List;

public class UpdateNotifySettingTask extends UseCase<Object> {

    private final String deviceId;
    private final List<String> keys;
    private final List<Integer> values;
    private final NotificationMessageRepository service;

    public UpdateNotifySettingTask(
            String deviceId, List<String> keys, List<Integer> values, NotificationMessageRepository service) {
        this.deviceId = deviceId;
        this.keys = keys;
        this.values = values;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            // Both lists are handed over as given; how keys pair with values is decided by the
            // repository.
            service.deleteNotificationMessages(deviceId, keys, values);
            onSuccess((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
