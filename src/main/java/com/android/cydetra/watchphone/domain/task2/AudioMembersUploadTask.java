/*
 * Sends a device's audio member list to the repository's addAudioMembers and passes the list that
 * call returns to onSuccess, rather than the list supplied to the constructor.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;
import java.util.List;

public class AudioMembersUploadTask extends UseCase<List<AudioMemberBean>> {

    private final String appId;
    private final String deviceId;
    private final List<AudioMemberBean> members;
    private final AudioGroupRepository service;

    public AudioMembersUploadTask(String appId, String deviceId, List<AudioMemberBean> members, AudioGroupRepository service) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.members = members;
        this.service = service;
    }

    @Override
    public void execute() {
        // lst is only handed on after the repository call returns, so a failed call never reaches
        // onSuccess.
        List<AudioMemberBean> lst = null;
        try {
            lst = service.addAudioMembers(appId, deviceId, members);
            onSuccess(lst);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }

    }
}
