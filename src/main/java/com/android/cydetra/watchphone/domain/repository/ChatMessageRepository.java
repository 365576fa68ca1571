/*
 * Storage and retrieval of chat messages as ChatMessageStorage records, with every method
 * declaring a broad Exception.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.GetChatMessageModel;
import com.android.cydetra.watchphone.domain.model.SendAudioModel;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.List;

/**
 * 聊天消息仓库接口，负责聊天消息的保存、查询和计数。
 */
public interface ChatMessageRepository {
    void saveChatMessages(List<ChatMessageStorage> messages) throws Exception;

    List<ChatMessageStorage> getChatMessages(GetChatMessageModel model) throws Exception;

    /**
     * Counts one device's messages of one type, with unreadCreateTime as a further filter, and
     * returns the count as a long.
     */
    long countChatMessages(String deviceId, long unreadCreateTime, int type) throws Exception;

    ChatMessageStorage sendAudioChatMessage(SendAudioModel model) throws Exception;

    /**
     * Takes a message list and returns a list, leaving the ordering rule to the implementation.
     */
    List<ChatMessageStorage> sortChatMessages(List<ChatMessageStorage> messages) throws Exception;

    void saveChatMessage(ChatMessageStorage message) throws Exception;
}
