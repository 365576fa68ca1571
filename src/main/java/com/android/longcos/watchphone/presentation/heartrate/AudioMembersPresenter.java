/*
 * Loads the audio member list for the logged-in user and current watch and hands it to the view.
 * gotoMemberChat keeps the chosen model and defers the load through a Handler. loadAudioMembers
 * can also be called directly. Both read the user and watch from the App singleton when the load
 * runs, so those must be set by then.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.cydetra.watchphone.domain.repository.AudioGroupRepository;
import com.android.cydetra.watchphone.domain.task2.LoadAudioMembersTask;
import com.android.longcos.watchphone.presentation.base.AudioMemberPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;

import java.util.List;

public class AudioMembersPresenter extends AudioMemberPresenter {

    private final View view;
    private final AudioGroupRepository dataSource;
    private GotoChatMessagesModel gotoModel;

    public AudioMembersPresenter(View view, AudioGroupRepository dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    /**
     * Field initializers run before the constructor body, so this Handler exists once construction
     * ends; it binds to the Looper of the thread that creates the presenter.
     */
    final Handler handler = new Handler();

    @Override
    public void gotoMemberChat(GotoChatMessagesModel model) {
        this.gotoModel = model;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAudioMembers();
            }
        });
    }

    @Override
    public void loadAudioMembers() {
        String mUserId = App.getInstance().getLoginUser().getUserid();
        String mWatchId = App.getInstance().getCurrentWatch().getWatchId();

        LoadAudioMembersTask request = new LoadAudioMembersTask(mUserId, mWatchId, dataSource);

        request.execute(new ResultCallback<List<AudioMemberBean>>() {
            @Override
            public void onSuccess(List<AudioMemberBean> audioMemberBeen) {
                view.showAudioMembers(audioMemberBeen);
            }

            // A failed load leaves the view as it was.
            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

}
