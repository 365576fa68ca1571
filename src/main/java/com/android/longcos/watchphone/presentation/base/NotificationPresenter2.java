/*
 * Declares a notification-list contract. The presenter loads notifications, deletes one or clears
 * all. The view shows the list and removes a single entry.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public abstract class NotificationPresenter2 extends BasePresenter {

    public abstract void loadNotifications();

    /**
     * The view's removeNotification takes the same stored object, so a view can remove it by
     * identity.
     */
    public abstract void deleteNotification(NotificationMessageStorage messageStorage);

    public abstract void clearAllNotifications();

    public interface NotificationView extends BaseView {

        void showNotificationList(List<NotificationMessageStorage> messageStorages);

        void removeNotification(NotificationMessageStorage messageStorage);

    }
}
