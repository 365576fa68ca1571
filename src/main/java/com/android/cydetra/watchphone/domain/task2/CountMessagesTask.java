/*
 * Counts notification messages for a user, filtered by the given name and type lists, and reports
 * the total as a Long; the lists are kept as given and passed straight to the repository, so
 * whatever an empty or null list means is decided there.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;

import java.util.List;

public class CountMessagesTask extends UseCase<Long> {

    private final String userName;
    private final List<String> names;
    private final List<Integer> types;
    private final NotificationMessageRepository messageRepository;

    public CountMessagesTask(String userName, List<String> names, List<Integer> types, NotificationMessageRepository messageRepository) {
        this.userName = userName;
        this.names = names;
        this.types = types;
        this.messageRepository = messageRepository;
    }

    @Override
    public void execute() {
        try {
            // Any exception from this query skips the success call and goes to the error path
            // below.
            long count = messageRepository.countNotificationMessages(userName, names, types);
            notifySuccess(count);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
