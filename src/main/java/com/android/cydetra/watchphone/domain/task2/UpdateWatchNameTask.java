/*
 * Runs one repository call for a user name and watch id and reports a null success when that call
 * returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.io.IOException;

/**
 * Asks the repository to delete the audio group this user holds for this watch (the group's
 * owner).
 */
public class UpdateWatchNameTask extends UseCase<Object> {

    private final String userName;
    private final String watchId;
    private final AudioGroupRepository settingsRepository;

    public UpdateWatchNameTask(String userName,
                               String watchId,
                               AudioGroupRepository settingsRepository) {
        this.userName = userName;
        this.watchId = watchId;
        this.settingsRepository = settingsRepository;
    }

    @Override
    public void execute() {
        try {

            // The field named settingsRepository holds an AudioGroupRepository, and the call made
            // is deleteAudioMember with the user name and watch id.
            settingsRepository.deleteAudioMember(userName, watchId);
            notifySuccess(null);
        } catch (IOException e) {
            // Only IOException reaches this handler, which prints it and reports it through the
            // error callback.
            e.printStackTrace();
            notifyError(e);
        }
    }

}
