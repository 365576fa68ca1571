/*
 * Reverse geocoding, location history reads and emergency mode setting, all declaring IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.GpsDataBean;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;

import java.io.IOException;
import java.util.List;

/**
 * GPS 数据仓库接口，负责位置历史读取、清理和逆地理解析。
 */
public interface GpsDataRepository {
    /**
     * Returns the geocoding result as a single String.
     */
    String reverseGeocode(QueryReverseGoogleGeoModel model) throws IOException;

    List<GpsDataBean> getGpsData(QueryGpsDataModel model) throws IOException;

    /**
     * Sets emergency mode for one device of a user and returns nothing.
     */
    void setEmergencyMode(String userId, String deviceId) throws IOException;
}
