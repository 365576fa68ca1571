/*
 * Hosts the voice-record control of a chat screen. onCreate reads the GotoChatMessagesModel from
 * the arguments. onViewCreated then builds a ChatAudioPresenter whose callbacks route to this
 * fragment's loading and toast helpers, wires the VoiceButton, and hands the model to the
 * presenter. A recording is cancelled once the button reports a time of 10 or more, and a finished
 * recording goes to the presenter. Touches are let through only while RECORD_AUDIO is granted;
 * otherwise they are swallowed and the permission is requested, and a refusal shows an explanatory
 * dialog.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.ChatNavigationPresenter;
import com.android.longcos.watchphone.presentation.heartrate.ChatAudioPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.ChatMessageRecordNowEvent;
import com.ec.android.module.audiochatmodule.audiochat.VoiceButton;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

public class ChatMsgInputFragment extends BaseFragment {
    private ChatAudioPresenter chatPresenter;
    private static final String TAG = ChatMsgInputFragment.class.getSimpleName();
    /**
     * Bundle key shared by newInstance, which writes the model, and onCreate, which reads it back;
     * both sides must use the same key.
     */
    private static final String ENTITY_KEY = "entity";
    /**
     * Stays null when the fragment has no arguments, and bindModel then hands null to the
     * presenter.
     */
    private GotoChatMessagesModel model;

    VoiceButton voiceButton;

    public ChatMsgInputFragment() {
    }

    /**
     * The model is stored in the arguments rather than in a field, so it is still there when the
     * system recreates the fragment from its saved state.
     */
    public static ChatMsgInputFragment newInstance(GotoChatMessagesModel model) {
        ChatMsgInputFragment fragment = new ChatMsgInputFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY_KEY, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (GotoChatMessagesModel) getArguments().getSerializable(ENTITY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_message_input,
                container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in onCreate because it needs the activity, and it must exist
        // before setupVoiceButton and bindModel, which both call into it.
        chatPresenter = new ChatAudioPresenter(viewListener,
                new ChatMessageRepositoryImpl(getActivity()),
                new OssFileStore(getActivity()));

        voiceButton = (VoiceButton) findViewById(R.id.voice_button);
        setupVoiceButton();
        bindModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in the touch listener below.
            case 4:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 语音聊天 需要 录音权限
                    WatchUtils.createPermissionDialog(getActivity(),
                            R.string.hbx_permission_need_record_audio, false).show();
                }
                break;
        }
    }

    private void setupVoiceButton() {
        voiceButton.setListener(new VoiceButton.ButtonListener() {
            @Override
            public void onTimeChanged(double time) {
                // A report of 10.0 or more shows the limit toast and cancels the recording, so
                // longer clips are not kept.
                if (time >= 10.0) {
                    showToast(R.string.hbx_audio_chat_no_over_10);
                    voiceButton.cancel();
                }
            }

            @Override
            public void onRecordFinished(double time, String path) {
                // The cast drops the fraction, so a clip reported as 3.7 is sent with duration 3.
                chatPresenter.openChat((int) time, path);
            }
        });


        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The return value decides who gets the gesture: false lets the VoiceButton's own
                // handling run and start recording, and true consumes the event so the button
                // never sees it.
                boolean eat = false;
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    eat = false;
                    switch (event.getAction()) {
                        // Only ACTION_DOWN posts the event, so each press gesture stops playback
                        // once rather than on every move.
                        case MotionEvent.ACTION_DOWN:
                            // 录音 需要 stop 播放
                            EventBus.getDefault().post(new ChatMessageRecordNowEvent());
                            break;
                    }
                } else {
                    // Without the permission every event of the gesture is consumed, so recording
                    // cannot start until the user grants access and presses again.
                    eat = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 录音 需要 stop 播放
                            EventBus.getDefault().post(new ChatMessageRecordNowEvent());
                            // 申请 录音权限
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                    4);
                            break;
                    }
                }
                return eat;
            }
        });
    }

    private void bindModel() {
        chatPresenter.gotoChatMessages(model);
    }

    /**
     * Initialised with the instance, so it already exists when onViewCreated passes it to the
     * presenter.
     */
    private ChatNavigationPresenter.ViewCallback viewListener = new ChatNavigationPresenter.ViewCallback() {
        @Override
        public void showLoading() {
            ChatMsgInputFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            ChatMsgInputFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            ChatMsgInputFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int messageId) {
            ChatMsgInputFragment.this.showToast(messageId);
        }
    };
}
