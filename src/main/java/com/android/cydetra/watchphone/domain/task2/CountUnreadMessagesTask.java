/*
 * Counts unread notification messages for a user, filtered by name and type lists, and reports the
 * count as a Long; it differs from the plain count only in calling the unread query with one extra
 * fixed argument.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.util.List;

public class CountUnreadMessagesTask extends UseCase<Long> {

    private final String userName;
    private final List<String> names;
    private final List<Integer> types;
    private final NotificationMessageRepository messageRepository;

    public CountUnreadMessagesTask(String userName, List<String> names, List<Integer> types, NotificationMessageRepository messageRepository) {
        this.userName = userName;
        this.names = names;
        this.types = types;
        this.messageRepository = messageRepository;
    }

    @Override
    public void execute() {
        try {
            // The trailing 1 is a constant, not a constructor value, and the name and type lists
            // are handed on by reference with no checks.
            long count = messageRepository.countUnreadNotificationMessages(userName, names, types, 1);
            notifySuccess(count);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
