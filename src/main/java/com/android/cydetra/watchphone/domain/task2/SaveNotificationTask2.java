/*
 * Saves one or more notification message records through the notification repository and reports a
 * null success; both constructors fill the same list field, so execute always makes a single list
 * call.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.ArrayList;
import java.util.List;

public class SaveNotificationTask2 extends UseCase<Object> {

    private final List<NotificationMessageStorage> notifications;
    private final NotificationMessageRepository notifyRepository;

    public SaveNotificationTask2(NotificationMessageStorage notification, NotificationMessageRepository notifyRepository) {
        // Wraps the single record in a new one-element list; a null argument becomes a list
        // holding null rather than an empty list.
        List<NotificationMessageStorage> notifications = new ArrayList<>();
        notifications.add(notification);
        this.notifications = notifications;
        this.notifyRepository = notifyRepository;
    }

    public SaveNotificationTask2(List<NotificationMessageStorage> notifications, NotificationMessageRepository notifyRepository) {
        this.notifications = notifications;
        this.notifyRepository = notifyRepository;
    }

    @Override
    public void execute() {
        try {
            notifyRepository.saveNotificationMessages(notifications);
            notifySuccess(null);
        } catch (Exception e) {
            // Any exception from the save is printed here and then sent to the error callback.
            e.printStackTrace();
            notifyError(e);
        }
    }

}
