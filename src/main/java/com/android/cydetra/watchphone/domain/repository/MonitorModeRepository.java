/*
 * One lookup of a watch's monitor mode by user and device id, declaring IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.MonitorModeBean;

import java.io.IOException;

/**
 * 手表监听模式仓库接口，负责查询监听模式。
 */
public interface MonitorModeRepository {
    MonitorModeBean getMonitorMode(String userId, String deviceId) throws IOException;
}
