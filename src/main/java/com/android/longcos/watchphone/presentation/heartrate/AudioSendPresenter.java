/*
 * Sends a recorded voice message to an audio group. addAudioGroup stores the target group.
 * updateGroupName then builds a SendAudioModel from the logged-in user, that group's id, the clip
 * length and the current time. It runs SendAudioMsgTask with the file path and both repositories.
 * A non-null stored result is broadcast as a SendAudioEvent on the default EventBus, and a failure
 * shows a toast through the Callback view.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.util.Log;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.AudioMsgRepository;
import com.android.cydetra.watchphone.domain.task2.SendAudioMsgTask;
import com.android.longcos.watchphone.presentation.base.AudioGroupPresenter;
import com.android.longcos.watchphone.presentation.ui.event.SendAudioEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送语音消息
 */
public class AudioSendPresenter extends AudioGroupPresenter {
    public static final String TAG = AudioSendPresenter.class.getSimpleName();
    /**
     * Receives only the failure toast; success goes out through EventBus instead of this view.
     */
    private final Callback view;
    private final AudioMsgRepository useCase;
    private final FileStore repository;
    /**
     * Set by addAudioGroup and read on every send; until it is set, updateGroupName fails when it
     * dereferences this field.
     */
    private AudioGroupBean audioGroup;

    public AudioSendPresenter(final Callback view, final AudioMsgRepository useCase, final FileStore repository) {
        this.view = view;
        this.useCase = useCase;
        this.repository = repository;
    }

    @Override
    public void addAudioGroup(AudioGroupBean audioGroup) {
        this.audioGroup = audioGroup;
    }

    @Override
    public void updateGroupName(int audiolen, final String path) {
        // The login user is dereferenced directly, so this expects a logged-in user to exist. Its
        // name is used both as the login name and as the sender.
        LoginUserStorage loginUserStorage = App.getInstance().getLoginUser();
        String loginUserName = loginUserStorage.getLoginUserName();
        String userid = loginUserStorage.getUserid();
        // send time in seconds
        long audiosendtime = System.currentTimeMillis()/1000;

        final SendAudioModel model = new SendAudioModel();
        model.setLoginUserName(loginUserName);
        model.setUserid(userid);
        // The group id is stored as a string and parsed here; a non-numeric id makes
        // Long.parseLong throw NumberFormatException before any task runs.
        model.setGroupId(Long.parseLong(audioGroup.getGroupId()));
        model.setAudiosender(loginUserName);
        model.setAudiotime(audiolen);
        model.setAudiosendtime(audiosendtime);
        // The length passes through as given, and the integer division above truncates
        // milliseconds. For example, 12345 ms becomes a send time of 12.
        SendAudioMsgTask task = new SendAudioMsgTask(model,path,useCase,repository);
        task.execute(new ResultCallback<AudioMsgStorage>() {

            @Override
            public void onSuccess(AudioMsgStorage audioMsgStorage) {
                // A null result counts as success but posts no event and shows no toast, so the
                // user gets no feedback in that case.
                if(audioMsgStorage != null){
                    SendAudioEvent event = new SendAudioEvent();
                    event.isSend = true;
                    event.audioMsgStorage = audioMsgStorage;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Nothing is posted, so subscribers only ever see successful sends; the user is
                // told of the failure.
                Log.d(TAG,"发送失败");
                view.showToastRes(R.string.hbx_common_process_fail);
            }
        });
    }
}
