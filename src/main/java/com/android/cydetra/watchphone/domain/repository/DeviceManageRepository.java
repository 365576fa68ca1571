/*
 * Four device-management actions, each taking its own request model and returning its own result
 * bean, so every call pairs one model type with one bean type. All four declare IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.cydetra.watchphone.domain.model.DoFactorySettingModel;
import com.android.cydetra.watchphone.domain.model.DoPermissionToTransferModel;
import com.android.cydetra.watchphone.domain.model.DoUnbindWatchModel;
import com.android.cydetra.watchphone.domain.model.FactorySettingBean;
import com.android.cydetra.watchphone.domain.model.GetBindUserListModel;
import com.android.cydetra.watchphone.domain.model.PermissionToTransferBean;
import com.android.cydetra.watchphone.domain.model.UnbindWatchBean;

import java.io.IOException;

/**
 * 设备管理仓库接口，负责查询绑定用户列表、转让权限、恢复出厂设置和解绑设备。
 */
public interface DeviceManageRepository {
    BindUserListBean getBindUserList(GetBindUserListModel model) throws IOException;

    /**
     * Returns a PermissionToTransferBean so callers can read the outcome of the transfer.
     */
    PermissionToTransferBean transferPermission(DoPermissionToTransferModel model) throws IOException;

    FactorySettingBean doFactorySetting(DoFactorySettingModel model) throws IOException;

    /**
     * Returns an UnbindWatchBean result rather than void.
     */
    UnbindWatchBean unbindWatch(DoUnbindWatchModel model) throws IOException;
}
