/*
 * Queries the device-management repository for the users bound to a device, described by the
 * model, and delivers the returned bean.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.cydetra.watchphone.domain.model.GetBindUserListModel;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class LoadBindUserListTask extends UseCase<BindUserListBean> {

    private final GetBindUserListModel model;
    private final DeviceManageRepository service;

    public LoadBindUserListTask(GetBindUserListModel model, DeviceManageRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            BindUserListBean bean = service.getBindUserList(model);
            onSuccess(bean);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
