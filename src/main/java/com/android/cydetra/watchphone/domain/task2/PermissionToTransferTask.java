/*
 * Submits a transfer-permission request model to the device management repository and posts the
 * returned permission bean, or the IOException when the call fails.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.DoPermissionToTransferModel;
import com.android.cydetra.watchphone.domain.model.PermissionToTransferBean;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class PermissionToTransferTask extends BaseTask<PermissionToTransferBean> {

    private final DeviceManageRepository repository;
    /**
     * The request model is held by reference and passed unchanged to transferPermission when
     * execute runs.
     */
    private final DoPermissionToTransferModel request;

    public PermissionToTransferTask(DoPermissionToTransferModel request, DeviceManageRepository repository) {
        this.request = request;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            postResult(this.repository.transferPermission(this.request));
        } catch (IOException e) {
            // Runtime exceptions are not caught here; only IOException reaches postError.
            e.printStackTrace();
            postError(e);
        }
    }
}
