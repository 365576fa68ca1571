/*
 * Asks the notify repository to delete the notify messages stored for one user name and reports
 * success with a null result once the delete returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

public class DeleteByUserTask extends UseCase<Object> {

    private final String userName;
    private final NotifyMsgRepository notifyRepository;

    public DeleteByUserTask(String userName, NotifyMsgRepository notifyRepository) {
        this.userName = userName;
        this.notifyRepository = notifyRepository;
    }

    @Override
    public void execute() {
        // Only MyDbException is caught below; any other runtime exception leaves execute without
        // reaching either callback.
        try {

            notifyRepository.deleteNotifyMsgs(userName);

            notifySuccess(null);
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
