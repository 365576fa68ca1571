/*
 * Removes a single NotifyMsgStorage record through the notify repository and reports a null
 * success; only MyDbException is caught, printed and passed to the error callback.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

public class DeleteNotifyMsgTask2 extends UseCase<Object> {

    private final NotifyMsgStorage notifyMsg;
    private final NotifyMsgRepository notifyRepository;

    public DeleteNotifyMsgTask2(NotifyMsgStorage notifyMsg, NotifyMsgRepository notifyRepository) {
        this.notifyMsg = notifyMsg;
        this.notifyRepository = notifyRepository;
    }

    @Override
    public void execute() {
        try {

            notifyRepository.deleteNotifyMsg(notifyMsg);
            // Success is reported only after the delete returns without throwing, so the callback
            // always follows the repository call.
            notifySuccess(null);
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
