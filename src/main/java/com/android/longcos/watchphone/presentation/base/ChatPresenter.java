package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.common.model.WatchsStorage;

/**
 * Chat screen contract. setWatch and setTargetWatch are separate setters, so the watch and the
 * target watch can differ.
 */
public abstract class ChatPresenter extends BasePresenter {

    public abstract void setWatch(WatchsStorage watch);

    public abstract void setTargetWatch(WatchsStorage watch);

    public abstract void setChatVisible(final boolean visible);

    public abstract void loadChat();

    public abstract void startChat();

    public abstract void stopChat();

    public abstract void markChatRead();

    public abstract void scrollToLatest();

    /**
     * The home screen's chat row callback. The presenter's calls reach the screen's methods: the
     * watch shows as its avatar (never greyed when it is always online), a group opens the audio
     * chat, a watch without chat gets the not-supported dialog, unread chat messages show the chat
     * dot, unread notifications the message dot, and the row's type (1 chat, 2 heart rate, 3 class
     * stop, 4 fence) sets the row; a toast goes out as the screen's message.
     */
    public interface ChatView extends BaseView {

        void showWatchAvatar(WatchsStorage watchsStorage, boolean showDefaultIcon);

        void gotoAudioChat(AudioGroupBean audioGroupBean);

        void showNotSupportChatDialog();

        void showChatDot(boolean show);

        void showMessageDot(boolean show);

        void setChatType(int type);

        /**
         * The boolean comes in the same call as the watch.
         */
        default void showWatch(WatchsStorage watchsStorage, boolean isAppStart) {
            showWatchAvatar(watchsStorage, isAppStart);
        }

        default void showAudioGroup(AudioGroupBean audioGroupBean) {
            gotoAudioChat(audioGroupBean);
        }

        void scrollChatToEnd();

        void showChatList();

        void hideChatEmpty();

        /**
         * Paired with hideChatEmpty and showChatList. Each call changes only the state its name
         * gives.
         */
        void showChatEmpty();

        void gotoChatMessages(final GotoChatMessagesModel model);

        default void clearChatInput() {
            showNotSupportChatDialog();
        }

        default void setInputEnabled(boolean enabled) {
            showChatDot(enabled);
        }

        default void setChatLoading(boolean loading) {
            showMessageDot(loading);
        }

        default void showUnread(int count) {
            setChatType(count);
        }

        @Override
        default void showToast(@StringRes int resId) {
            showMessage(resId);
        }
    }
}
