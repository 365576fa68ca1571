package com.android.longcos.watchphone.presentation.base;

import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.List;

public abstract class ChatMessagePresenter extends BasePresenter {

    public interface View extends BaseView {
        void showEmpty();

        void showChatMessages(List<ChatMessageStorage> chatMessages);

        void showMessage(String audioFilePath);

        void showStatus(int status);

        /**
         * Progress and status are both ints, with progress first.
         */
        void showProgress(int progress, int status);

        void hideLoading();
    }

    /**
     * The chat list screen's callback. The presenter's calls reach the screen's methods: a page
     * shown scrolls to the given position, appended messages scroll to the end when the last row
     * was in view, a message marked read redraws the rows, and a fetched clip is played.
     */
    public interface ViewCallback extends View {
        void notifyDataSetChanged();

        void setSelection(int position);

        void scrollToLastIfNeeded(int size, int position);

        void playAudio(String audioFile);

        @Override
        default void showEmpty() {
            notifyDataSetChanged();
        }

        @Override
        default void showStatus(int status) {
            setSelection(status);
        }

        @Override
        default void showProgress(int progress, int status) {
            scrollToLastIfNeeded(progress, status);
        }

        @Override
        default void showMessage(String audioFilePath) {
            playAudio(audioFilePath);
        }
    }

    public abstract void loadChatMessages();

    /**
     * Also declared on ChatNavigationPresenter with the same parameter type.
     */
    public abstract void gotoChatMessages(GotoChatMessagesModel chat);

    public abstract void sendChatMessage(ChatMessageStorage chatMessage);

    /**
     * A bulk save, separate from sending a single message.
     */
    public abstract void saveChatMessages(List<ChatMessageStorage> messages);

    public abstract void deleteChatMessage(ChatMessageStorage chatMessage);

}
