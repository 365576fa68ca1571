/*
 * Keeps the local table of notification messages in step with the server and pages through it. The
 * two fetching queries first pull unread messages for the user over HTTP, map them to storage rows
 * tagged with the login user name and save them. They then read back one page from the local
 * database. A failed download is only logged, so the page still comes from whatever rows are
 * already stored. The remaining methods are single save, update or delete calls on the database
 * from DatabaseProvider, and each turns an xUtils DbException into a MyDbException built from that
 * exception's cause.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.longcos.watchphone.domain.mapper.AudioScheduleNotifyGpsMapper;
import com.android.cydetra.watchphone.domain.model.NotifyMsgBean;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

import java.io.IOException;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NotifyMsgRepositoryImpl implements NotifyMsgRepository {

    @Override
    public List<NotifyMsgStorage> getNotifyMsgs(String loginUserName, String userId, String watchId, int pageIndex, int pageSize) throws MyDbException {
        // Any empty identifier returns null rather than an empty list, so callers must check for
        // null before iterating.
        if (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return null;
        }

        // 先从服务器拉取未读消息并保存到本地
        List<NotifyMsgBean> notifyMsgBeans = null;
        // A network error is swallowed here so the local query below still runs; the fetched list
        // stays null and nothing is saved.
        try {
            notifyMsgBeans = getNotifyMsgBeans(userId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (notifyMsgBeans != null) {
            // A database failure while saving is not caught here, so it escapes as MyDbException
            // and the page query below never runs.
            saveNotifyMsgBeans(loginUserName, notifyMsgBeans);
        }

        List<NotifyMsgStorage> notifyMsgs = null;
        try {
            // Rows are filtered to this login user and watch and sorted by time descending.
            // pageIndex is passed straight to offset as a count of rows to skip, so pageSize 20
            // with pageIndex 40 returns rows 41 to 60 of the sorted result.
            notifyMsgs = DatabaseProvider.getDb().selector(NotifyMsgStorage.class)
                    .where("loginUserName", "=", loginUserName)
                    .and("watchId", "=", watchId)
                    .orderBy("time", true)
                    .limit(pageSize)
                    .offset(pageIndex)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
            // The thrown MyDbException is built from the DbException's cause, not from the
            // DbException itself.
            throw new MyDbException(e.getCause());
        }

        return notifyMsgs;
    }

    @Override
    public List<NotifyMsgStorage> getNotifyMsgsByTypes(String loginUserName, String userId, List<String> types,
                                                       int pageIndex, int pageSize) throws MyDbException, IOException {
        // Follows the same sync-then-query sequence as getNotifyMsgs, and a null types list also
        // returns null; an empty types list passes this check.
        if (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(userId) || types == null) {
            return null;
        }

        List<NotifyMsgBean> notifyMsgBeans = null;
        try {
            notifyMsgBeans = getNotifyMsgBeans(userId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (notifyMsgBeans != null) {
            saveNotifyMsgBeans(loginUserName, notifyMsgBeans);
        }

        List<NotifyMsgStorage> notifyMsgs = null;
        try {
            // Ordering, limit and offset work as in getNotifyMsgs, but here the DbException is
            // wrapped without being logged first.
            notifyMsgs = DatabaseProvider.getDb().selector(NotifyMsgStorage.class)
                    .where("loginUserName", "=", loginUserName)
                    .and("watchId", "in", types)
                    .orderBy("time", true)
                    .limit(pageSize)
                    .offset(pageIndex)
                    .findAll();
        } catch (DbException e) {
            throw new MyDbException(e.getCause());
        }

        return notifyMsgs;
    }

    @Override
    public List<NotifyMsgBean> getNotifyMsgBeans(String userId) throws IOException {
        // An empty id returns null without touching the network; otherwise any IOException from
        // the POST reaches the caller.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        FormParams formBody = new FormParams.Builder()
                .add("userid", userId)
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/unreadmsg.gz")
                .post(formBody)
                .build();

        // The body is read fully into a string and closed in the finally block, so the connection
        // is released even if reading fails.
        ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
        String responseBody;
        try {
            responseBody = body.string();
        } finally {
            body.close();
        }

        // OssHelper.ensureInitialized runs only after a response was read; the JSON text is then
        // parsed as a list of NotifyMsgBean.
        OssHelper.ensureInitialized();
        return JsonUtils.fromJsonList(responseBody, NotifyMsgBean.class);
    }

    @Override
    public List<NotifyMsgStorage> queryNotifyMsgs(String loginUserName, String watchId,
                                                  List<String> types, int pageIndex, int pageSize) throws MyDbException, IOException {
        // Unlike the two fetching queries, this one reads only local rows and never contacts the
        // server, and its arguments go into the where clause unchecked.
        List<NotifyMsgStorage> newlist = null;
        try {
            newlist = DatabaseProvider.getDb().selector(NotifyMsgStorage.class)
                    .where("loginUserName", "=", loginUserName)
                    .and("watchId", "in", types)
                    .orderBy("time", true)
                    .limit(pageSize)
                    .offset(pageIndex)
                    .findAll();
        } catch (DbException e) {
            throw new MyDbException(e.getCause());
        }
        return newlist;
    }

    @Override
    public void saveNotifyMsgBeans(String loginUserName, List<NotifyMsgBean> notifyMsgBeans) throws MyDbException {
        if (TextUtils.isEmpty(loginUserName) || notifyMsgBeans == null) {
            return;
        }

        // The whole bean list is mapped before any database work and then stored with a single
        // save call.
        List<NotifyMsgStorage> notifyMsgs = AudioScheduleNotifyGpsMapper
                .toNotifyMsgStorageList(loginUserName, notifyMsgBeans);

        try {
            DatabaseProvider.getDb().save(notifyMsgs);
        } catch (DbException e) {
            throw new MyDbException(e.getCause());
        }
    }

    /**
     * Saves the rows in one call. A null list does nothing.
     */
    @Override
    public void saveNotifyMsgList(List<NotifyMsgStorage> notifyMsgStorageList) throws MyDbException {
        if (notifyMsgStorageList != null) {
            try {
                DatabaseProvider.getDb().save(notifyMsgStorageList);
            } catch (DbException e) {
                throw new MyDbException(e.getCause());
            }
        }
    }

    @Override
    public void saveNotifyMsg(NotifyMsgStorage notifyMsgStorage) throws MyDbException {
        if (notifyMsgStorage != null) {
            try {
                DatabaseProvider.getDb().save(notifyMsgStorage);
            } catch (DbException e) {
                throw new MyDbException(e.getCause());
            }
        }
    }

    @Override
    public void updateNotifyMsg(NotifyMsgStorage notifyMsgStorage) throws MyDbException {
        // A null row is ignored silently, as in saveNotifyMsg and deleteNotifyMsg.
        if (notifyMsgStorage != null) {
            try {
                DatabaseProvider.getDb().update(notifyMsgStorage);
            } catch (DbException e) {
                throw new MyDbException(e.getCause());
            }
        }
    }

    @Override
    public void deleteNotifyMsg(NotifyMsgStorage notifyMsgStorage) throws MyDbException {
        if (notifyMsgStorage != null) {
            try {
                DatabaseProvider.getDb().delete(notifyMsgStorage);
            } catch (DbException e) {
                throw new MyDbException(e.getCause());
            }
        }
    }

    @Override
    public void deleteNotifyMsgList(List<NotifyMsgStorage> notifyMsgStorageList) throws MyDbException {
        if (notifyMsgStorageList != null) {
            try {
                DatabaseProvider.getDb().delete(notifyMsgStorageList);
            } catch (DbException e) {
                throw new MyDbException(e.getCause());
            }
        }
    }

    @Override
    public void deleteNotifyMsgs(String loginUserName) throws MyDbException {
        // An empty name returns early, so the delete below never runs without a filter value.
        if (TextUtils.isEmpty(loginUserName)) {
            return;
        }

        try {
            // Removes every stored message of this login user, whichever watch it belongs to.
            DatabaseProvider.getDb().delete(NotifyMsgStorage.class, WhereBuilder.b("loginUserName", "=", loginUserName));
        } catch (DbException e) {
            throw new MyDbException(e.getCause());
        }
    }
}
