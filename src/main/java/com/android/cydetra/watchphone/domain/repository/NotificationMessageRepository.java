/*
 * Operations on NotificationMessageStorage records for one user, filtered by type lists and
 * read-status values, with every method declaring a broad Exception. Counting, listing and
 * deleting share the same userId, types and readStatus filter shape, so one filter can drive a
 * count, a fetch and a delete.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

/**
 * 通知消息仓库接口，负责通知消息保存、筛选、计数、状态更新和清空。
 */
public interface NotificationMessageRepository {
    long countNotificationMessages(String userId, List<String> types, List<Integer> readStatus) throws Exception;

    /**
     * Same filter as countNotificationMessages, plus a limit on how many records come back.
     */
    List<NotificationMessageStorage> getFilteredNotificationMessages(String userId, List<String> types, List<Integer> readStatus, int limit) throws Exception;

    List<NotificationMessageStorage> getNotificationMessages(GetNotificationMessageModel model) throws Exception;

    /**
     * Takes a single readStatus int rather than a list.
     */
    List<NotificationMessageStorage> getNotificationMessagesByCategory(String userId, List<String> types, int readStatus) throws Exception;

    void clearNotificationMessages(ClearNotificationMessageModel model) throws Exception;

    void saveNotificationMessage(NotificationMessageStorage message) throws Exception;

    /**
     * Unlike countNotificationMessages, also takes a limit.
     */
    long countUnreadNotificationMessages(String userId, List<String> types, List<Integer> readStatus, int limit) throws Exception;

    /**
     * Updates the read status of messages matched by user, source id and source type.
     */
    void updateNotificationStatus(String userId, String sourceId, String sourceType, int readStatus) throws Exception;

    void saveNotificationMessages(List<NotificationMessageStorage> messages) throws Exception;

    void deleteNotificationMessages(String userId, List<String> types, List<Integer> readStatus) throws Exception;

    void removeNotificationMessages(List<NotificationMessageStorage> messages) throws Exception;

    void updateNotificationMessages(List<NotificationMessageStorage> messages) throws Exception;

    /**
     * Shares the list-of-records signature of removeNotificationMessages.
     */
    void deleteNotificationMessageList(List<NotificationMessageStorage> messages) throws Exception;
}
