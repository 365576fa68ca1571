/*
 * Keeps a user name and a device id given at construction and extends the raw UseCase type, so no
 * result type is fixed.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.ec.library.arch.domain.interactor.base.UseCase;

public class PlaceholderTask extends UseCase {

    private final String userName;
    private final String deviceId;

    public PlaceholderTask(String userName, String deviceId) {
        this.userName = userName;
        this.deviceId = deviceId;
    }

    @Override
    public void execute() {

    }

}
