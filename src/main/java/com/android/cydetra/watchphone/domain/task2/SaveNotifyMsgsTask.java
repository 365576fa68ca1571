/*
 * Saves a list of NotifyMsgStorage records through the notify repository in one list call and
 * reports a null success once it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

import java.util.List;

public class SaveNotifyMsgsTask extends UseCase<Object> {

    private final List<NotifyMsgStorage> notifications;
    private final NotifyMsgRepository notifyRepository;

    public SaveNotifyMsgsTask(List<NotifyMsgStorage> notifications, NotifyMsgRepository notifyRepository) {
        this.notifications = notifications;
        this.notifyRepository = notifyRepository;
    }

    @Override
    public void execute() {
        // Only MyDbException is handled: it is printed and passed to the error callback, while
        // other exceptions escape execute.
        try {
            notifyRepository.saveNotifyMsgList(notifications);
            notifySuccess(null);
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

}
