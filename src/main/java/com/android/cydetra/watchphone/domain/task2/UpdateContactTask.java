package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.core.task.execution.background.base.BaseTask;

/**
 * Passes key, value, extra and level unchanged to updateContact. This task does no checking of
 * them and posts null on success.
 */
public class UpdateContactTask extends BaseTask<Object> {
    private final NotificationMessageRepository notificationService;
    private final String key;
    private final String value;
    private final String extra;
    private final int level;

    public UpdateContactTask(String key, String value, String extra, int level, NotificationMessageRepository notificationService) {
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.level = level;
        this.notificationService = notificationService;
    }

    @Override
    public void execute() {
        try {
            notificationService.updateNotificationStatus(key, value, extra, level);
            postResult((Object) null);
        } catch (Exception e) {
            // Any exception from updateContact, checked or not, is reported through postError.
            e.printStackTrace();
            postError(e);
        }
    }
}
