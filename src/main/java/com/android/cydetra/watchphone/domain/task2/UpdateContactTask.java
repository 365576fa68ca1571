package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;

/**
 * Passes userId, watchId, fromUid and readFlag unchanged to updateNotificationStatus. This task
 * does no checking of them and posts null on success.
 */
public class UpdateContactTask extends BaseTask<Object> {
    private final NotificationMessageRepository notificationService;
    private final String userId;
    private final String watchId;
    private final String fromUid;
    private final int readFlag;

    public UpdateContactTask(String userId, String watchId, String fromUid, int readFlag, NotificationMessageRepository notificationService) {
        this.userId = userId;
        this.watchId = watchId;
        this.fromUid = fromUid;
        this.readFlag = readFlag;
        this.notificationService = notificationService;
    }

    @Override
    public void execute() {
        try {
            notificationService.updateNotificationStatus(userId, watchId, fromUid, readFlag);
            postResult((Object) null);
        } catch (Exception e) {
            // Any exception from updateNotificationStatus, checked or not, is reported through
            // postError.
            e.printStackTrace();
            postError(e);
        }
    }
}
