/*
 * Handles a batch of push messages delivered as a JSON array: markRead sorts each entry by its
 * mtype, acknowledges the entries to the push SDK, then saves or broadcasts each category. Chat
 * and notification entries are mapped to storage objects and passed to tasks whose success
 * callbacks sound an alert and post count and list events. Heart-rate, online, monitor and Wi-Fi
 * entries are posted as EventBus events directly. showNotifications and showChatMessages hand
 * lists to notifiers that share this presenter's idMap and the presenter itself.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.util.Log;

import com.android.longcos.watchphone.domain.mapper.MessageMapper;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.cydetra.watchphone.domain.repository.ChatMessageRepository;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.DeleteNotificationsTask;
import com.android.cydetra.watchphone.domain.task2.QueryChatMessagesTask2;
import com.android.cydetra.watchphone.domain.task2.QueryWatchListTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.longcos.watchphone.presentation.base.ChatNotificationPresenter;
import com.android.longcos.watchphone.presentation.mapper.WifiHotSpotMapper;
import com.android.longcos.watchphone.presentation.model.longcospush.HeartRateMsgBean;
import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;
import com.android.longcos.watchphone.presentation.model.longcospush.MsgBean;
import com.android.longcos.watchphone.presentation.model.longcospush.OnlineMsgBean;
import com.android.longcos.watchphone.presentation.model.longcospush.WifiHotSpotMsgBean;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadChatMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadNotificationMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushChatMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushHeartRateMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushNotificationMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.event.WaitToMonitorEvent;
import com.android.longcos.watchphone.presentation.ui.event.WaitToWifiHotSpotEvent;
import com.android.longcos.watchphone.presentation.ui.service.notifier.ChatMessageNotifier;
import com.android.longcos.watchphone.presentation.ui.service.notifier.NotificationMessageNotifier;
import com.ec.lib.format.AlertHelper;
import com.ec.a.format.JsonUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.longpush.sdk.CydeTraPushInterface;
import com.cydetra.longpush.sdk.push.business.entity.AckMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessagePresenter extends ChatNotificationPresenter {

    private static final String TAG = PushMessagePresenter.class.getSimpleName();

    private final ChatNotificationView view;
    private final Context appContext;
    private final FileStore messageStorage;
    private final ChatMessageRepository chatRepository;
    private final NotificationMessageRepository notificationRepository;
    private final WatchRepository watchRepository;
    /**
     * One map instance lives as long as the presenter and is given to every notifier built in
     * showNotifications and showChatMessages, so they all work on the same entries across calls.
     */
    private Map<String, Integer> idMap = new HashMap<>();
    /**
     * AtomicInteger keeps getAndIncrement consistent across threads; it starts at 0, so the first
     * getUnreadCount call returns 0 and the next returns 1.
     */
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Lazily filled cache for isNotificationType; it starts empty.
     */
    private List<Integer> msgTypes = new ArrayList<>();

    public PushMessagePresenter(ChatNotificationView view, Context appContext, OssFileStore messageStorage,
                                ChatMessageRepository chatRepository, NotificationMessageRepository notificationRepository, WatchRepository watchRepository) {
        this.view = view;
        this.appContext = appContext.getApplicationContext();
        this.messageStorage = messageStorage;
        this.chatRepository = chatRepository;
        this.notificationRepository = notificationRepository;
        this.watchRepository = watchRepository;
    }

    // returns the current counter value and advances it
    @Override
    public Integer getUnreadCount() {
        return counter.getAndIncrement();
    }

    @Override
    public void markRead(String msg) {
        // The same login user name is both the owner written into each mapped storage object and
        // the user id in every acknowledgement.
        String userid = App.getInstance().getLoginUser().getLoginUserName();

        try {
            JSONArray jsonArray = new JSONArray(msg);

            List<NotificationMessageStorage> notificationStorages = new ArrayList<>();
            List<ChatMessageStorage> messageStorages = new ArrayList<>();
            List<AckMsgBean> ackMsgBeans = new ArrayList<>();
            List<HeartRateMsgBean> heartRateMsgBeans = new ArrayList<>();
            List<OnlineMsgBean> onlineMsgBeans = new ArrayList<>();
            List<MonitorMsgBean> monitorMsgBeans = new ArrayList<>();
            // Stays null until an mtype 4 entry parses; isWifiMsg records that, so the mapper
            // below is only called after a Wi-Fi bean was parsed.
            List<WifiHotSpotMsgBean.MsgBean> wifiHotSpotMsgBeans = null;
            boolean isWifiMsg = false;
            for (int i = 0, length = jsonArray.length(); i < length; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries lacking mtype or msgId are skipped and never acknowledged; every other
                // entry is acknowledged, even if its mtype matches none of the branches below.
                if (!jsonObject.isNull("mtype") && !jsonObject.isNull("msgId")) {
                    int mtype = jsonObject.getInt("mtype");
                    long msgId = jsonObject.getLong("msgId");
                    // Fixed types are tested before isNotificationType, so 500, 502, 2, 3 and 4
                    // never reach the notification branch, even if the formatter lists contain
                    // them.
                    if (mtype == 500) {
                        MsgBean msg1 = JsonUtils.fromJson2(jsonObject.toString(), MsgBean.class);
                        messageStorages.add(MessageMapper.toChatMessageStorage(userid, msg1));
                    } else if (mtype == 502) {
                        HeartRateMsgBean heartRateMsgBean = JsonUtils.fromJson2(jsonObject.toString(), HeartRateMsgBean.class);
                        Log.d(TAG, "收到一条心率数据---msgId--" + msgId);
                        heartRateMsgBeans.add(heartRateMsgBean);
                    } else if (mtype == 2) {
                        OnlineMsgBean onlineMsgBean = JsonUtils.fromJson2(jsonObject.toString(), OnlineMsgBean.class);
                        Log.d(TAG, "上线提醒---msgId--" + msgId);
                        onlineMsgBeans.add(onlineMsgBean);
                    } else if (mtype == 3) {
                        MonitorMsgBean monitorMsgBean = JsonUtils.fromJson2(jsonObject.toString(), MonitorMsgBean.class);
                        Log.d(TAG, "单项聆听---msgId--" + msgId);
                        monitorMsgBeans.add(monitorMsgBean);
                    } else if(mtype == 4){
                        WifiHotSpotMsgBean wifiHotSpotMsgBean = JsonUtils.fromJson2(jsonObject.toString(), WifiHotSpotMsgBean.class);
                        if(wifiHotSpotMsgBean != null) {
                            // Each later mtype 4 entry replaces this list, so only the last Wi-Fi
                            // entry in the batch is posted.
                            wifiHotSpotMsgBeans = wifiHotSpotMsgBean.getMsg();
                            isWifiMsg = true;
                        }
                        Log.d(TAG, "WIFI热点数据---msgId--" + msgId);
                    } else if (isNotificationType(mtype)) {
                        MsgBean msg1 = JsonUtils.fromJson2(jsonObject.toString(), MsgBean.class);
                        notificationStorages.add(MessageMapper.toNotificationMessageStorage(userid, msg1));
                    }
                    AckMsgBean ackMsgBean = new AckMsgBean();
                    ackMsgBean.setMsgId(msgId);
                    ackMsgBean.setUserid(userid);
                    ackMsgBeans.add(ackMsgBean);
                }
            }

            // Acks go out before any saving or posting, and are skipped entirely when the SDK is
            // not ready; the entries are handled below either way.
            if (CydeTraPushInterface.isReady()) {
                CydeTraPushInterface.ackMessage(appContext, userid, ackMsgBeans);
            }

            // Notification entries go to DeleteNotificationsTask. Only its success sounds the
            // alert and posts the unread-count and list events, and the list event carries the
            // same list parsed here.
            if (notificationStorages != null && !notificationStorages.isEmpty()) {
                DeleteNotificationsTask task = new DeleteNotificationsTask(notificationStorages, notificationRepository);
                task.execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object CommonBean) {
                        AlertHelper.getInstance(appContext).alert(250);
                        Log.d(TAG, "保存普通消息成功了");
                        EventBus.getDefault().post(new CountUnreadNotificationMessageEvent());
                        EventBus.getDefault().post(new PushNotificationMessagesEvent(notificationStorages));
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.d(TAG, "保存普通消息失败了");
                    }
                });
            }
            if (messageStorages != null && !messageStorages.isEmpty()) {

                // Chat entries go through QueryChatMessagesTask2, and the list event carries the
                // list that task returns rather than the parsed one.
                QueryChatMessagesTask2 messagesTask = new QueryChatMessagesTask2(messageStorages, chatRepository);
                messagesTask.execute(new ResultCallback<List<ChatMessageStorage>>() {

                    @Override
                    public void onSuccess(List<ChatMessageStorage> messageStorageList) {
                        AlertHelper.getInstance(appContext).alert(250);

                        Log.d(TAG, "保存语音消息成功了");
                        EventBus.getDefault().post(new CountUnreadChatMessageEvent());
                        EventBus.getDefault().post(new PushChatMessagesEvent(messageStorageList));
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.d(TAG, "保存语音消息失败了");
                    }
                });

            }
            if(heartRateMsgBeans != null && !heartRateMsgBeans.isEmpty()){
                EventBus.getDefault().post(new PushHeartRateMessagesEvent(heartRateMsgBeans));
            }
            if(onlineMsgBeans != null && !onlineMsgBeans.isEmpty()){
                // Online entries carry nothing forward; any number of them in a batch cause a
                // single GetWatchListEvent.
                EventBus.getDefault().post(new GetWatchListEvent());
            }
            if(monitorMsgBeans != null && !monitorMsgBeans.isEmpty()){
                // Only the first monitor entry of the batch is posted; later ones are dropped.
                MonitorMsgBean monitorMsgBean = monitorMsgBeans.get(0);
                EventBus.getDefault().post(new WaitToMonitorEvent(monitorMsgBean));
            }
            if(isWifiMsg){
                List<WifiHotSpotModel> wifiHotSpotModels = WifiHotSpotMapper.toWifiHotSpotModels(wifiHotSpotMsgBeans);
                EventBus.getDefault().post(new WaitToWifiHotSpotEvent(wifiHotSpotModels));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // the notification types are collected once, on first use
    private boolean isNotificationType(int msgType) {
        // If all four formatter lists are empty, the cache stays empty and is rebuilt on every
        // call; duplicates across the lists do not change the contains result.
        if (msgTypes.isEmpty()) {
            msgTypes.addAll(NotificationMessageFormatter.getFenceTypes());
            msgTypes.addAll(NotificationMessageFormatter.getSmsTypes());
            msgTypes.addAll(NotificationMessageFormatter.getNoticeTypes());
            msgTypes.addAll(NotificationMessageFormatter.getApplyBindTypes());
        }

        return msgTypes.contains(msgType);
    }

    @Override
    public void showNotifications(List<NotificationMessageStorage> notificationStorages) {
        // A new notifier is built per call, but it gets the shared idMap, so whatever it keeps in
        // that map carries over between batches and is seen by the chat notifier too.
        NotificationMessageNotifier notifier = new NotificationMessageNotifier(appContext, idMap, this, messageStorage);
        notifier.notifyNotificationMessages(notificationStorages);
    }

    @Override
    public void showChatMessages(List<ChatMessageStorage> messageStorages) {
        ChatMessageNotifier notifier = new ChatMessageNotifier(appContext, idMap, this, messageStorage);
        notifier.notifyChatMessages(messageStorages);
    }

    @Override
    public void clearNotifications() {
        LoginUserStorage loginSessionStorage = App.getInstance().getLoginUser();
        if (null != loginSessionStorage) {

            String userid = loginSessionStorage.getUserid();
            // Runs only when a login user exists, and this query is keyed by the user id rather
            // than the user name used in markRead.
            final QueryWatchListTask watchListTask = new QueryWatchListTask(userid, watchRepository);
            watchListTask.execute(new ResultCallback<List<WatchsBean>>() {
                @Override
                public void onSuccess(List<WatchsBean> watchsDataBeen) {
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                }
            });
        }
    }
}
