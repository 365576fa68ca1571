package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;

import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification messages pushed about the watches, kept in the local database only (table
 * NotificationMessageStorage, one set per login user). In the filters the list of Strings holds
 * watch ids and the list of Integers message types (mtype), as the callers pass them. readFlag is
 * 1 while unread, READ once the category was opened, 100 / 101 once a bind request was refused /
 * agreed.
 */
public class NotificationMessageUseCase implements NotificationMessageRepository {

    /**
     * readFlag of a message whose category the user has opened.
     */
    public static final int READ = 2;

    private static final int UNREAD = 1;

    /**
     * The messages live in the app's one database (DatabaseProvider), whichever context is given.
     */
    public NotificationMessageUseCase(Context context) {
    }

    /**
     * How many messages of the user, the watches and the types are stored.
     */
    @Override
    public long countNotificationMessages(String userId, List<String> watchIds, List<Integer> types) throws Exception {
        return select(userId, watchIds, types).count();
    }

    /**
     * The newest messages of the user, the watches and the types, at most limit of them (no limit
     * when 0), newest first.
     */
    @Override
    public List<NotificationMessageStorage> getFilteredNotificationMessages(String userId, List<String> watchIds,
                                                                            List<Integer> types, int limit) throws Exception {
        return select(userId, watchIds, types)
                .orderBy("ctime", true)
                .limit(limit)
                .findAll();
    }

    /**
     * One page of the model's messages: the newest first skipping start, at most size, returned
     * oldest first so a list shows the newest at its bottom.
     */
    @Override
    public List<NotificationMessageStorage> getNotificationMessages(GetNotificationMessageModel model) throws Exception {
        List<NotificationMessageStorage> page = select(model.getLoginUserName(), model.getWatchIds(), model.getTypeList())
                .orderBy("ctime", true)
                .orderBy("id", true)
                .limit(model.getSize())
                .offset(model.getStart())
                .findAll();
        List<NotificationMessageStorage> results = new ArrayList<>();
        for (int i = page.size() - 1; i >= 0; --i) {
            results.add(page.get(i));
        }
        return results;
    }

    /**
     * The messages of the user and the watches that have the given readFlag, newest first.
     */
    @Override
    public List<NotificationMessageStorage> getNotificationMessagesByCategory(String userId, List<String> watchIds,
                                                                              int readFlag) throws Exception {
        return DatabaseProvider.getDb().selector(NotificationMessageStorage.class)
                .where("loginUserName", "=", userId)
                .and("watchId", "in", watchIds)
                .and("readFlag", "=", readFlag)
                .orderBy("ctime", true)
                .findAll();
    }

    /**
     * Deletes every message of the model's user, watches and types.
     */
    @Override
    public void clearNotificationMessages(ClearNotificationMessageModel model) throws Exception {
        DatabaseProvider.getDb().delete(NotificationMessageStorage.class,
                WhereBuilder.b("loginUserName", "=", model.getLoginUserName())
                        .and("watchId", "in", model.getWatchIds())
                        .and("mtype", "in", model.getTypeList()));
    }

    /**
     * Rewrites one stored message (found by its id) with its fields.
     */
    @Override
    public void saveNotificationMessage(NotificationMessageStorage message) throws Exception {
        DatabaseProvider.getDb().update(message);
    }

    /**
     * How many messages of the user, the watches and the types have the given readFlag (1 =
     * unread).
     */
    @Override
    public long countUnreadNotificationMessages(String userId, List<String> watchIds, List<Integer> types,
                                                int readFlag) throws Exception {
        return select(userId, watchIds, types)
                .and("readFlag", "=", readFlag)
                .count();
    }

    /**
     * Sets readFlag on the bind requests of the user and the watch sent by fromUid (101 agreed,
     * 100 refused).
     */
    @Override
    public void updateNotificationStatus(String userId, String watchId, String fromUid, int readFlag) throws Exception {
        List<NotificationMessageStorage> requests = DatabaseProvider.getDb().selector(NotificationMessageStorage.class)
                .where("loginUserName", "=", userId)
                .and("watchId", "=", watchId)
                .and("fromuid", "=", fromUid)
                .and("mtype", "in", NotificationMessageFormatter.getApplyBindTypes())
                .findAll();
        setReadFlag(requests, readFlag);
    }

    /**
     * Deletes the given stored messages (each found by its id): the delete of one list row.
     */
    @Override
    public void saveNotificationMessages(List<NotificationMessageStorage> messages) throws Exception {
        DatabaseProvider.getDb().delete(messages);
    }

    /**
     * Marks the unread messages of the user, the watches and the types as read, which clears the
     * category's unread mark. Bind requests already answered keep their flag.
     */
    @Override
    public void deleteNotificationMessages(String userId, List<String> watchIds, List<Integer> types) throws Exception {
        List<NotificationMessageStorage> unread = select(userId, watchIds, types)
                .and("readFlag", "=", UNREAD)
                .findAll();
        setReadFlag(unread, READ);
    }

    /**
     * Deletes the given stored messages (each found by its id).
     */
    @Override
    public void removeNotificationMessages(List<NotificationMessageStorage> messages) throws Exception {
        DatabaseProvider.getDb().delete(messages);
    }

    /**
     * Rewrites the given stored messages (each found by its id) with their fields.
     */
    @Override
    public void updateNotificationMessages(List<NotificationMessageStorage> messages) throws Exception {
        DatabaseProvider.getDb().update(messages);
    }

    /**
     * Stores newly pushed messages as new rows; each message gets the id of its row.
     */
    @Override
    public void deleteNotificationMessageList(List<NotificationMessageStorage> messages) throws Exception {
        DatabaseProvider.getDb().saveBindingId(messages);
    }

    private static void setReadFlag(List<NotificationMessageStorage> messages, int readFlag) throws Exception {
        for (NotificationMessageStorage message : messages) {
            message.setReadFlag(readFlag);
        }
        DatabaseProvider.getDb().update(messages);
    }

    private Selector<NotificationMessageStorage> select(String userId, List<String> watchIds, List<Integer> types)
            throws Exception {
        return DatabaseProvider.getDb().selector(NotificationMessageStorage.class)
                .where("loginUserName", "=", userId)
                .and("watchId", "in", watchIds)
                .and("mtype", "in", types);
    }
}
