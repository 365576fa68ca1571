/*
 * Contract for the audio message list. View takes the messages with a refresh flag, an empty
 * state, an integer status and error text. Callers load messages, pick a group, search by keyword
 * or delete a message. View2 adds resource-id toasts for the list screen.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;

import java.util.List;

public abstract class AudioMessagePresenter extends BasePresenter {
    public interface View extends BaseView {

        void showEmpty();

        void showStatus(int status);

        void showMessage(String errMsg);

        void showAudioMessages(List<AudioMsgStorage> list, boolean refresh);
    }

    /**
     * The audio chat list screen's callback: View plus the screen's toast by resource id.
     */
    public interface View2 extends View {
        void showToastRes(@StringRes int resId);
    }

    public abstract void loadAudioMessages();

    public abstract void selectAudioGroup(AudioGroupBean groupModel);

    public abstract void deleteAudioMessage(AudioMsgStorage audioMessage);

    public abstract void searchAudioMessages(String keyword);


}
