/*
 * Contract for a list of audio chat members. View receives the member list through
 * showAudioMembers, and callers ask for it with loadAudioMembers or open a chosen member's chat
 * with gotoMemberChat.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

public abstract class AudioMemberPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showAudioMembers(List<AudioMemberBean> memberBeans);
    }

    /**
     * The member list screen's callback: the members reach the screen's showMembers.
     */
    public interface ViewCallback extends View {
        void showMembers(List<AudioMemberBean> members);

        @Override
        default void showAudioMembers(List<AudioMemberBean> memberBeans) {
            showMembers(memberBeans);
        }
    }

    public abstract void loadAudioMembers();

    public abstract void gotoMemberChat(GotoChatMessagesModel member);
}
