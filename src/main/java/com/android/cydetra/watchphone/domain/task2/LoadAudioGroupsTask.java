/*
 * Loads the audio groups for an app, optionally narrowed to one device, and delivers the list the
 * repository returns. Two constructors decide whether a device id is supplied; execute always
 * calls searchAudioGroups with both values.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;
import java.util.List;

public class LoadAudioGroupsTask extends UseCase<List<AudioGroupBean>> {

    private final String appId;
    private final AudioGroupRepository service;
    // stays null when built without a device id
    private String deviceId;

    public LoadAudioGroupsTask(String appId, AudioGroupRepository service) {
        this.appId = appId;
        this.service = service;
    }

    public LoadAudioGroupsTask(String appId, String deviceId, AudioGroupRepository service) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.service = service;
    }

    @Override
    public void execute() {
        List<AudioGroupBean> lst = null;
        try {
            // With the two-argument constructor deviceId is null here, and how null is treated is
            // up to searchAudioGroups.
            lst = service.searchAudioGroups(appId, deviceId);
            onSuccess(lst);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
