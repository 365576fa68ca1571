/*
 * Watch list, storage, rename, removal and binding calls for a user, with every method declaring
 * IOException. Binding is split into applyBind and agreeBind, each with its own request model and
 * result bean.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.AgreeBindBean;
import com.android.cydetra.watchphone.domain.model.ApplyBindBean;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.model.DoAgreeBindModel;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.cydetra.business.common.model.WatchsStorage;

import java.io.IOException;
import java.util.List;

/**
 * 手表设备仓库接口，负责手表列表、绑定、信息更新等操作。
 */
public interface WatchRepository {
    List<WatchsBean> getWatchs(String userId) throws IOException;

    /**
     * Stores a WatchsStorage record under a user id, while getWatchs returns WatchsBean values.
     */
    void saveWatch(String userId, WatchsStorage watch) throws IOException;

    /**
     * Updates one field given as a key and value string pair.
     */
    void updateWatchInfo(String userId, String key, String value) throws IOException;

    void removeWatch(String userId, String deviceId) throws IOException;

    void renameWatch(String userId, String deviceId, String devicename) throws IOException;

    /**
     * Checks a watch by its imei for a user and returns a CheckWatchBean.
     */
    CheckWatchBean checkWatch(String userId, String imei) throws IOException;

    ApplyBindBean applyBind(DoApplyBindModel model) throws IOException;

    AgreeBindBean agreeBind(DoAgreeBindModel model) throws IOException;

    /**
     * Binds the watch with its password (the task names the arguments deviceId, phone, token).
     */
    void cancelBind(String userId, String watchId, String password) throws IOException;
}
