package com.android.longcos.watchphone.presentation.base;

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

    public interface ChatView extends BaseView {

        /**
         * The boolean comes in the same call as the watch.
         */
        void showWatch(WatchsStorage watchsStorage, boolean isAppStart);

        void showAudioGroup(AudioGroupBean audioGroupBean);

        void scrollChatToEnd();

        void showChatList();

        void hideChatEmpty();

        /**
         * Paired with hideChatEmpty and showChatList. Each call changes only the state its name
         * gives.
         */
        void showChatEmpty();

        void gotoChatMessages(final GotoChatMessagesModel model);

        void clearChatInput();

        void setInputEnabled(boolean enabled);

        void setChatLoading(boolean loading);

        void showUnread(int count);
    }
}
