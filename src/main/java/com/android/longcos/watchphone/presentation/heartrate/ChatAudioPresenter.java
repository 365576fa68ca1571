/*
 * Sends a recorded audio clip to a previously chosen chat group and announces the sent message on
 * the default EventBus. gotoChatMessages only stores the target's arguments. openChat reads the
 * group id from them, so it needs gotoChatMessages to have been called first. The send combines
 * the login user, the given time value, the current time in seconds and the file path in
 * SendAudioChatTask, with progress shown while the request runs.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.util.Log;

import com.android.cydetra.watchphone.domain.task2.SendAudioChatTask;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.android.longcos.watchphone.presentation.base.ChatNavigationPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.event.ChatMessageSendAudioEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import org.greenrobot.eventbus.EventBus;

public class ChatAudioPresenter extends ChatNavigationPresenter {
    public static final String TAG = ChatAudioPresenter.class.getSimpleName();
    private final View view;
    private final ChatMessageRepository audioRepo;
    private final FileStore repo;
    /**
     * Set by gotoChatMessages and read by openChat; it is null until then.
     */
    private GotoChatMessagesModel chatArgs;

    public ChatAudioPresenter(View view, ChatMessageRepository audioRepo, FileStore repo) {
        this.view = view;
        this.audioRepo = audioRepo;
        this.repo = repo;
    }

    @Override
    public void gotoChatMessages(GotoChatMessagesModel args) {
        this.chatArgs = args;
    }

    @Override
    public void openChat(int time, String path) {
        LoginUserStorage loginUser = App.getInstance().getLoginUser();

        String loginUserName = loginUser.getLoginUserName();
        String userid = loginUser.getUserid();
        // The send time is in whole seconds: 1,700,000,000,987 ms becomes 1,700,000,000.
        long timeMillis = System.currentTimeMillis() / 1000L;

        SendAudioModel model = new SendAudioModel();
        model.setLoginUserName(loginUserName);
        model.setUserid(userid);
        model.setGroupId(chatArgs.getGroupId());
        // The logged-in user's name doubles as the sender.
        model.setAudiosender(loginUserName);
        model.setAudiotime(time);
        model.setAudiosendtime(timeMillis);  //:Unit S

        view.showProgress();
         new SendAudioChatTask(model, path, audioRepo,repo).execute(new ResultCallback<ChatMessageStorage>() {
             @Override
             public void onSuccess(ChatMessageStorage result) {
                 view.hideProgress();
                 // A null result only hides progress. A non-null one is posted with true as a
                 // ChatMessageSendAudioEvent so subscribers receive it; this presenter's view is
                 // not given the message.
                 if (result != null) {
                     ChatMessageSendAudioEvent newAudioEvent = new ChatMessageSendAudioEvent(true, result);
                     EventBus.getDefault().post(newAudioEvent);
                 }
             }

             @Override
             public void onError(ErrorInfo errorInfo) {
                 // Progress is hidden on both the success and the error path; a failure also shows
                 // a generic toast.
                 view.hideProgress();
                 Log.d(TAG, "发送失败");
                 view.showToast(R.string.hbx_common_process_fail);
             }

         });
    }
}
