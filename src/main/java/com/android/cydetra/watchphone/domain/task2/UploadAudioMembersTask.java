/*
 * Syncs a device's audio member list, identified by app id, device id and IMEI, through the
 * repository's syncAudioMembers and delivers the list that call returns rather than the one
 * supplied.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;
import java.util.List;

public class UploadAudioMembersTask extends UseCase<List<AudioMemberBean>> {

    private final String appId;
    private final String deviceId;
    private final String imei;
    private final List<AudioMemberBean> members;
    private final AudioGroupRepository service;

    public UploadAudioMembersTask(String appId, String deviceId, String imei
            , List<AudioMemberBean> members, AudioGroupRepository service) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.imei = imei;
        this.members = members;
        this.service = service;
    }

    @Override
    public void execute() {
        // lst is only passed on after syncAudioMembers returns, so a failed sync never reaches
        // onSuccess.
        List<AudioMemberBean> lst = null;
        try {
            lst = service.syncAudioMembers(appId, deviceId, imei, members);
            onSuccess(lst);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
