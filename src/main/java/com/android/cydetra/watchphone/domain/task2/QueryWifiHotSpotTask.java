/*
 * Fetches the Wi-Fi hotspot models for a user name and device id from the watch setting repository
 * and posts the list, or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;
import java.util.List;

public class QueryWifiHotSpotTask extends BaseTask<List<WifiHotSpotModel>> {
    private final WatchSettingRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryWifiHotSpotTask(String userName, String deviceId, WatchSettingRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The list from getWifiHotSpots is posted unchanged; runtime exceptions are not caught
            // and escape execute.
            postResult(this.repository.getWifiHotSpots(this.userName, this.deviceId));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
