/*
 * Declares the contract for chat and notification handling: an implementation shows lists of
 * notification and chat messages, marks one chat read by its id, reports an unread count and
 * clears notifications.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public abstract class ChatNotificationPresenter extends BasePresenter {

    public abstract void showNotifications(List<NotificationMessageStorage> messageStorages);

    public abstract void markRead(String chatBeanId);

    public abstract void showChatMessages(List<ChatMessageStorage> messageStorages);

    /**
     * The count comes back as a boxed Integer, so a caller must rule out null before unboxing it
     * to int.
     */
    public abstract Integer getUnreadCount();

    public abstract void clearNotifications();

    /**
     * Unlike the other views in these files, ChatNotificationView does not extend BaseView. It
     * only receives chat notices as text.
     */
    public interface ChatNotificationView {

        void onChatNotice(final String message);
    }
}
