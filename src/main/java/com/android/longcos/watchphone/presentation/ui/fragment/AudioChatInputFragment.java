/*
 * Hosts a voice-record button and hands each finished recording to a send presenter for one audio
 * group. The group arrives through the fragment arguments that newInstance writes and onCreate
 * reads back. onViewCreated then binds the button and builds the presenter, which is given the
 * group once. When a recording ends, its duration is cut to whole seconds and passed with the
 * recorded file path to the presenter.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.AudioMsgRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.longcos.watchphone.presentation.base.AudioGroupPresenter;
import com.android.longcos.watchphone.presentation.heartrate.AudioSendPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.ec.android.module.audiochatmodule.audiochat.VoiceButton;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watchsdk.R;

public class AudioChatInputFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and onCreate; both must use the same string or the group
     * is lost.
     */
    private static final String ENTITY_KEY = "entity";
    private static final String TAG = AudioChatInputFragment.class.getSimpleName();

    VoiceButton voiceButton;

    private AudioGroupBean audioGroup;
    private AudioSendPresenter presenter;

    /**
     * Routes the presenter's progress and toast requests to the BaseFragment helpers of the same
     * name.
     */
    private AudioGroupPresenter.Callback viewCallback = new AudioGroupPresenter.Callback() {

        @Override public void showProgress() {
            AudioChatInputFragment.this.showProgress();
        }

        @Override public void hideProgress() {
            AudioChatInputFragment.this.hideProgress();
        }

        @Override public void showToast(final CharSequence message) {
            AudioChatInputFragment.this.showToast(message);
        }

        @Override public void showToastRes(@StringRes final int stringResId) {
            AudioChatInputFragment.this.showToastRes(stringResId);
        }
    };

    public static AudioChatInputFragment newInstance(AudioGroupBean audioGroupBean) {
        final AudioChatInputFragment fragment = new AudioChatInputFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ENTITY_KEY, audioGroupBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments audioGroup stays null, and initPresenter passes that null on to the
        // presenter.
        if(getArguments() != null) {
            audioGroup = (AudioGroupBean)getArguments().getSerializable(ENTITY_KEY);
        }

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_chat_input, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceButton = (VoiceButton)findViewById(R.id.voice_button);
        initVoiceListener();
        initPresenter();
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    private void initVoiceListener() {
        voiceButton.setListener(new VoiceButton.ButtonListener() {
            @Override public void onTimeChanged(double time) {

            }

            @Override public void onRecordFinished(double recordTime, String audioPath) {
                // The cast truncates rather than rounds, so a 3.9 second recording is sent as 3
                // seconds.
                final int seconds = (int)recordTime;
                presenter.updateGroupName(seconds, audioPath);

            }
        });
    }

    private void initPresenter() {
        presenter = new AudioSendPresenter(viewCallback,
                                                    new AudioMsgRepositoryImpl(getActivity()),
                                                    new OssFileStore(getActivity()));
        // Runs on every onViewCreated, so a recreated view builds a fresh presenter and hands it
        // the group again.
        presenter.addAudioGroup(audioGroup);
    }
}
