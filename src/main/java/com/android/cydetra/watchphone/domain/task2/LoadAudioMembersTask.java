/*
 * Fetches the members of one audio group for an app from the repository and passes the returned
 * list to onSuccess.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;
import java.util.List;

public class LoadAudioMembersTask extends UseCase<List<AudioMemberBean>> {

    private final String appId;
    private final String groupId;
    private final AudioGroupRepository service;

    public LoadAudioMembersTask(String appId, String groupId, AudioGroupRepository service) {
        this.appId = appId;
        this.groupId = groupId;
        this.service = service;
    }

    @Override
    public void execute() {
        // lst is only passed on after getAudioMembers returns, so a failure never reports a
        // partial or null success.
        List<AudioMemberBean> lst = null;
        try {
            lst = service.getAudioMembers(appId, groupId);
            onSuccess(lst);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
