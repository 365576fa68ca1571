/*
 * Applies Wi-Fi hotspot settings by passing deviceId, name and a SetWifiHotSpotModel to
 * WatchSettingRepository.setWifiHotSpot, then posts null.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.SetWifiHotSpotModel;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class SetWifiHotSpotTask extends BaseTask<Object> {
    private final String deviceId;
    private final String name;
    private final SetWifiHotSpotModel hotSpotModel;
    private final WatchSettingRepository watchSettingService;

    /**
     * All four arguments are stored without checks. The model is held by reference, so changes
     * made to it before execute are what gets sent.
     */
    public SetWifiHotSpotTask(String deviceId, String name, SetWifiHotSpotModel hotSpotModel, WatchSettingRepository watchSettingService) {
        this.deviceId = deviceId;
        this.name = name;
        this.hotSpotModel = hotSpotModel;
        this.watchSettingService = watchSettingService;
    }

    @Override
    public void execute() {
        try {
            watchSettingService.setWifiHotSpot(deviceId, name, hotSpotModel);
            postResult((Object) null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
