/*
 * Contract for entering a chat, named either by id and title or by a model. View adds nothing to
 * BaseView, and ViewCallback sends BaseView's progress calls to the screen's loading methods.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class ChatNavigationPresenter extends BasePresenter {

    public interface View extends BaseView {
    }

    /**
     * The chat input screen's callback: the send progress shows as the screen's loading.
     */
    public interface ViewCallback extends View {
        @Override
        default void showProgress() {
            // Both progress calls are forwarded, so showing and hiding always reach the same
            // indicator.
            showLoading();
        }

        @Override
        default void hideProgress() {
            hideLoading();
        }
    }

    public abstract void openChat(int chatId, String chatName);

    public abstract void gotoChatMessages(GotoChatMessagesModel chat);
}
