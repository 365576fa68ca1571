/*
 * Reads and writes of watch settings addressed by a handler user id and a user id, except
 * setClassTime, which takes only a model. All methods declare IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.AllWifiHotSpotBean;
import com.android.cydetra.watchphone.domain.model.SetClassTimeModel;
import com.android.cydetra.watchphone.domain.model.SetWifiHotSpotModel;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;

import java.io.IOException;
import java.util.List;

/**
 * 手表设置仓库接口，负责手表设置查询、保存、重置。
 */
public interface WatchSettingRepository {
    WatchSettingBean getWatchSetting(String handlerUserId, String userId) throws IOException;

    /**
     * Returns all hotspots wrapped in one AllWifiHotSpotBean, while getWifiHotSpots returns a list
     * of WifiHotSpotModel.
     */
    AllWifiHotSpotBean getAllWifiHotSpots(String handlerUserId, String userId) throws IOException;

    List<WifiHotSpotModel> getWifiHotSpots(String handlerUserId, String userId) throws IOException;

    /**
     * Passes the setting as an int, as the other single-value setters here do.
     */
    void setAllowShutdown(String handlerUserId, String userId, int allowshutdown) throws IOException;

    void setOnlyCallPhonebook(String handlerUserId, String userId, int onoff) throws IOException;

    void setAlertMode(String handlerUserId, String userId, int alertmode) throws IOException;

    void setPowerSaveMode(String handlerUserId, String userId, int powerSaveMode) throws IOException;

    /**
     * Hotspot details travel in a SetWifiHotSpotModel.
     */
    void setWifiHotSpot(String handlerUserId, String userId, SetWifiHotSpotModel model) throws IOException;

    void setVolume(String handlerUserId, String userId, int level) throws IOException;

    void setClassTime(SetClassTimeModel model) throws IOException;

    /**
     * Takes no value, only the two ids.
     */
    void shutdown(String handlerUserId, String userId) throws IOException;
}
