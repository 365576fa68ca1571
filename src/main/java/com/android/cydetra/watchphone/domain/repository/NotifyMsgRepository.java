/*
 * Caching and fetching of notify messages in two forms: NotifyMsgBean lists keyed by device, and
 * NotifyMsgStorage records paged by page and pageSize. Writes declare MyDbException only, paged
 * reads declare both MyDbException and IOException, and getNotifyMsgBeans declares IOException
 * only.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.model.NotifyMsgBean;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

import java.io.IOException;
import java.util.List;

/**
 * 通知消息仓库接口，抽象通知消息的本地缓存与接口拉取。
 */
public interface NotifyMsgRepository {
    List<NotifyMsgBean> getNotifyMsgBeans(String deviceId) throws IOException;

    void saveNotifyMsgBeans(String deviceId, List<NotifyMsgBean> beans) throws MyDbException;

    /**
     * Filters by one type string, whereas queryNotifyMsgs and getNotifyMsgsByTypes take a list of
     * types.
     */
    List<NotifyMsgStorage> getNotifyMsgs(String userId, String deviceId, String type, int page, int pageSize) throws MyDbException, IOException;

    void saveNotifyMsgList(List<NotifyMsgStorage> messages) throws MyDbException;

    void updateNotifyMsg(NotifyMsgStorage message) throws MyDbException;

    List<NotifyMsgStorage> queryNotifyMsgs(String userId, String deviceId, List<String> types, int page, int pageSize) throws MyDbException, IOException;

    List<NotifyMsgStorage> getNotifyMsgsByTypes(String userId, String deviceId, List<String> types, int page, int pageSize) throws MyDbException, IOException;

    void saveNotifyMsg(NotifyMsgStorage message) throws MyDbException;

    void deleteNotifyMsg(NotifyMsgStorage message) throws MyDbException;

    void deleteNotifyMsgList(List<NotifyMsgStorage> messages) throws MyDbException;

    /**
     * Deletes by device id alone, with no user id.
     */
    void deleteNotifyMsgs(String deviceId) throws MyDbException;
}
