/*
 * Saves one audio member bean for a user name and device id through the audio group repository,
 * posting null on success or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class SaveAudioMemberTask extends BaseTask<Object> {

    private final AudioGroupRepository repository;
    private final String userName;
    private final String deviceId;
    private final AudioMemberBean member;

    public SaveAudioMemberTask(String userName, String deviceId, AudioMemberBean member, AudioGroupRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.member = member;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // The arguments go to saveAudioMember in constructor order, user name, then device id,
            // then the member, and are not checked here.
            this.repository.saveAudioMember(this.userName, this.deviceId, this.member);
            postResult(null);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
