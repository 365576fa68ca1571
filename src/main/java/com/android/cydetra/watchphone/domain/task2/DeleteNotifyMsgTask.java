/*
 * Deletes one NotifyMsgStorage record through NotifyMsgRepository.deleteNotifyMsg and posts null
 * after the call returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

public class DeleteNotifyMsgTask extends BaseTask<Object> {
    private final NotifyMsgStorage notifyMsg;
    private final NotifyMsgRepository notifyMsgService;

    public DeleteNotifyMsgTask(NotifyMsgStorage notifyMsg, NotifyMsgRepository notifyMsgService) {
        this.notifyMsg = notifyMsg;
        this.notifyMsgService = notifyMsgService;
    }

    @Override
    public void execute() {
        try {
            notifyMsgService.deleteNotifyMsg(notifyMsg);
            // A null result signals that the delete completed without a MyDbException.
            postResult((Object) null);
        } catch (MyDbException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
