/*
 * Removes a list of NotificationMessageStorage entries in one call to
 * deleteNotificationMessageList and posts null when that call returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public class DeleteNotificationsTask extends BaseTask<Object> {
    /**
     * The caller's list reference is kept as is, so changes made to that list before execute runs
     * decide what gets deleted.
     */
    private final List<NotificationMessageStorage> notifications;
    private final NotificationMessageRepository notificationService;

    public DeleteNotificationsTask(List<NotificationMessageStorage> notifications, NotificationMessageRepository notificationService) {
        this.notifications = notifications;
        this.notificationService = notificationService;
    }

    @Override
    public void execute() {
        try {
            notificationService.deleteNotificationMessageList(notifications);
            postResult((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
