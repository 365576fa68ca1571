/*
 * A single lookup of watch device details by a handler user id and a user id, declaring
 * IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.DeviceInfoBean;

import java.io.IOException;

/**
 * 设备资料仓库接口，抽象查询手表设备资料的数据操作。
 */
public interface DeviceInfoRepository {
    DeviceInfoBean getDeviceInfo(String handlerUserId, String userId) throws IOException;
}
