/*
 * Fetches a single stored audio message for the given model from the audio message repository and
 * hands it to onSuccess.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.GetAudioDetailModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

public class LoadAudioDetailTask extends UseCase<AudioMsgStorage> {

    private final GetAudioDetailModel model;
    private final AudioMsgRepository service;

    public LoadAudioDetailTask(GetAudioDetailModel model, AudioMsgRepository service) {
        this.model = model;
        this.service = service;
    }

    @Override
    public void execute() {
        try {
            AudioMsgStorage audio = service.getAudioMsgDetail(model);
            onSuccess(audio);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
