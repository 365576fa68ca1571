/*
 * Cancels a binding by passing deviceId, phone and token unchanged to WatchRepository.cancelBind,
 * then posts null as the result because the task carries no payload.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.ec.core.task.execution.background.base.BaseTask;

public class CancelBindTask extends BaseTask<Object> {
    private final WatchRepository bindService;
    private final String deviceId;
    private final String phone;
    private final String token;

    public CancelBindTask(String deviceId, String phone, String token, WatchRepository bindService) {
        this.deviceId = deviceId;
        this.phone = phone;
        this.token = token;
        this.bindService = bindService;
    }

    @Override
    public void execute() {
        try {
            bindService.cancelBind(deviceId, phone, token);
            // This line runs only if cancelBind returned without throwing, so a null result means
            // success.
            postResult((Object) null);
        } catch (Exception e) {
            postError(e);
        }
    }
}
