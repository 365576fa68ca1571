/*
 * Clears the notification messages described by one ClearNotificationMessageModel through the
 * notification repository, then reports success with a null result; the model is passed through
 * unchanged and any exception is printed and reported as an error.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

public class ClearNotificationTask extends UseCase<Object> {

    private final ClearNotificationMessageModel clearModel;
    private final NotificationMessageRepository messageRepository;

    public ClearNotificationTask(ClearNotificationMessageModel clearModel, NotificationMessageRepository messageRepository) {
        this.clearModel = clearModel;
        this.messageRepository = messageRepository;
    }

    @Override
    public void execute() {
        try {

            messageRepository.clearNotificationMessages(clearModel);

            // Success carries null because the clear returns nothing, and it is reached only after
            // the repository call returns normally.
            notifySuccess(null);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
