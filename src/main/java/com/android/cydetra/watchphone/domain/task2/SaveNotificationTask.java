/*
 * Passes a list of NotificationMessageStorage entries to
 * NotificationMessageRepository.updateNotificationMessages and posts null when it returns. Both
 * constructors lead to the same list-based call.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.ArrayList;
import java.util.List;

public class SaveNotificationTask extends BaseTask<Object> {

    private final List<NotificationMessageStorage> notifications;
    private final NotificationMessageRepository notificationService;

    /**
     * Wraps the single storage in a new one-element ArrayList, so updateNotificationMessages
     * always gets a list. For example, passing one entry gives a list of size 1.
     */
    public SaveNotificationTask(NotificationMessageStorage storage, NotificationMessageRepository notificationService) {
        notifications = new ArrayList<>();
        notifications.add(storage);
        this.notificationService = notificationService;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list before
     * execute are included.
     */
    public SaveNotificationTask(List<NotificationMessageStorage> notifications, NotificationMessageRepository notificationService) {
        this.notifications = notifications;
        this.notificationService = notificationService;
    }

    @Override
    public void execute() {
        try {
            notificationService.updateNotificationMessages(notifications);
            postResult((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
