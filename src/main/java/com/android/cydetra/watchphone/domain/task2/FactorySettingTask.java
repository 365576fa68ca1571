/*
 * Runs the device-management repository's doFactorySetting with the given model and delivers the
 * returned bean, which may be whatever the repository produced, through onSuccess.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.DoFactorySettingModel;
import com.android.cydetra.watchphone.domain.model.FactorySettingBean;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

public class FactorySettingTask extends UseCase<FactorySettingBean> {

    private final DoFactorySettingModel model;
    private final DeviceManageRepository service;

    public FactorySettingTask(DoFactorySettingModel model, DeviceManageRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            FactorySettingBean bean = service.doFactorySetting(model);
            onSuccess(bean);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
