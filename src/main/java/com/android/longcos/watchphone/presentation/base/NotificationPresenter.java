package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

/**
 * Contract for the notification list. Reading and deleting take the stored message object itself,
 * not an id.
 */
public abstract class NotificationPresenter extends BasePresenter {

    public abstract void loadNotifications();
    public abstract void readNotification(NotificationMessageStorage notificationMessageStorage);
    public abstract void clearNotifications();
    public abstract void deleteNotification(NotificationMessageStorage hideMsg);
    /**
     * A single message goes to showNotification, and lists go to showNotificationList.
     */
    public interface View extends BaseView {
        void showNotificationList(List<NotificationMessageStorage> list);
        void showEmpty();
        void showNotification(NotificationMessageStorage lastestNotification);
    }

}
