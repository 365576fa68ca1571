/*
 * Lists bind-request notifications for the current watch and acts on them. onCreate defers
 * loadNotifications through a Handler. Loading queries the first 200 messages of the apply-bind
 * types for the current watch and passes them to View2. readNotification sends an agree-bind
 * request for the message's sender and, on a zero retcode, updates the contact and reloads.
 * deleteNotification handles one message and clearNotifications all apply-bind messages of the
 * watch, each toasting the outcome; clearing also reloads. Loading and clearing read the login
 * user and current watch from App and do nothing when there is no current watch.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.AgreeBindBean;
import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.model.DoAgreeBindModel;
import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.AgreeBindTask;
import com.android.cydetra.watchphone.domain.task2.ClearNotificationTask;
import com.android.cydetra.watchphone.domain.task2.QueryNotificationMessagesTask;
import com.android.cydetra.watchphone.domain.task2.SaveNotificationTask2;
import com.android.cydetra.watchphone.domain.task2.UpdateContactTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.longcos.watchphone.presentation.base.NotificationPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class BindRequestNotificationPresenter extends NotificationPresenter {
    private final View2 view;
    private final NotificationMessageRepository repository;
    private final WatchRepository bindRepository;
    /**
     * The last successfully loaded list. It stays null until the first load succeeds, and a failed
     * load leaves the previous value in place.
     */
    private List<NotificationMessageStorage> notifications;
    /**
     * new Handler() binds to the Looper of the thread that builds this presenter, so construction
     * must happen on a thread with a Looper, such as the main thread.
     */
    private Handler handler = new Handler();

    public BindRequestNotificationPresenter(final View2 view, final NotificationMessageRepository repository, final WatchRepository bindRepository) {
        this.view = view;
        this.repository = repository;
        this.bindRepository = bindRepository;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Posting defers the first load until onCreate has returned, so the view is set up before
        // showNotificationList is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadNotifications();
            }
        });
    }

    @Override
    public void loadNotifications() {
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        // When there is no current watch, the query is skipped entirely: the view is not updated
        // and no message is shown.
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        //查询条件
        if (watchsStorage != null) {
            List<String> watchids = new ArrayList<>();
            watchids.add(watchsStorage.getWatchId());
            // Only the apply-bind message types are requested, which keeps other notification
            // types out of this list.
            List<Integer> typelist = NotificationMessageFormatter.getApplyBindTypes();
            GetNotificationMessageModel model = new GetNotificationMessageModel();
            model.setLoginUserName(loginUserName);
            model.setWatchIds(watchids);
            model.setTypeList(typelist);
            // Requests the first page from offset 0 with a size of 200, so at most the first 200
            // matching messages are requested per load.
            model.setStart(0);
            model.setSize(200);
            QueryNotificationMessagesTask task = new QueryNotificationMessagesTask(model, repository);
            task.execute(new ResultCallback<List<NotificationMessageStorage>>() {
                @Override
                public void onSuccess(final List<NotificationMessageStorage> messageStorageList) {
                    notifications = messageStorageList;
                    view.showNotificationList(notifications);
                }

                // Query failures are ignored silently; the view keeps whatever list it last
                // showed.
                @Override
                public void onError(final ErrorInfo e) {
                }
            });
        }
    }

    @Override
    public void readNotification(final NotificationMessageStorage messageStorage) {
        String userid = App.getInstance().getLoginUser().getUserid();
        final String watchId = messageStorage.getWatchId();
        DoAgreeBindModel model = new DoAgreeBindModel();
        model.setUserid(userid);
        model.setWatchId(watchId);
        // The target watch comes from the message itself, not from App's current watch, and the
        // message's sender id becomes the bind user id.
        model.setStatus(0);
        final String fromUserId = messageStorage.getFromuid();
        model.setBindUserid(fromUserId);

        // Progress is shown before the task, and both callbacks hide it before doing anything
        // else, so it is dismissed on success and on error.
        view.showProgress();
        AgreeBindTask task = new AgreeBindTask(model, bindRepository);
        task.execute(new ResultCallback<AgreeBindBean>() {
            @Override
            public void onSuccess(final AgreeBindBean bean) {
                view.hideProgress();
                // A null bean and a non-zero retcode both end in the same failure toast; only
                // retcode 0 goes on to the contact update.
                if (bean == null) {
                    view.showToast(R.string.hbx_notification_messages_fail);

                } else {
                    if (bean.getRetcode() != 0) {
                        view.showToast(R.string.hbx_notification_messages_fail);

                    } else {
                        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
                        // This second task runs against the notification repository rather than
                        // bindRepository. It reuses the sender id and watch id captured before the
                        // first task.
                        UpdateContactTask task = new UpdateContactTask(loginUserName, watchId, fromUserId, 101, repository);
                        task.execute(new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(final Object data) {
                                // The list is reloaded whether or not the contact update succeeds,
                                // so the agreed request is refreshed either way.
                                loadNotifications();
                            }

                            @Override
                            public void onError(final ErrorInfo e) {
                                loadNotifications();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final ErrorInfo e) {
                view.hideProgress();
                view.showToast(R.string.hbx_notification_messages_fail);
            }
        });
    }

    @Override
    public void deleteNotification(final NotificationMessageStorage messageStorage) {
        // Runs SaveNotificationTask2 with the message. The success toast and view.showNotification
        // follow only when the task reports success.
        SaveNotificationTask2 task2 = new SaveNotificationTask2(messageStorage, repository);
        task2.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.showToast(R.string.hbx_common_del_tip_2);
                view.showNotification(messageStorage);
            }

            @Override
            public void onError(ErrorInfo error) {
                // On failure only a toast is shown; the list is left as it was.
                view.showToast(R.string.hbx_common_del_tip_3);
            }
        });
    }

    @Override
    public void clearNotifications() {
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        // Without a current watch nothing is cleared and no toast is shown. Clearing uses the same
        // apply-bind types as loading, so it covers exactly the kinds of message this screen
        // lists.
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        //查询条件
        if (watchsStorage != null) {
            List<String> watchids = new ArrayList<>();
            watchids.add(watchsStorage.getWatchId());
            List<Integer> typelist = NotificationMessageFormatter.getApplyBindTypes();
            ClearNotificationMessageModel model = new ClearNotificationMessageModel();
            model.setLoginUserName(loginUserName);
            model.setWatchIds(watchids);
            model.setTypeList(typelist);
            ClearNotificationTask task = new ClearNotificationTask(model, repository);
            task.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(final Object data) {
                    // loadNotifications only starts an asynchronous query, so this toast appears
                    // before the refreshed list arrives.
                    loadNotifications();
                    view.showToast(R.string.hbx_common_del_tip_2);
                }

                @Override
                public void onError(final ErrorInfo e) {
                    view.showToast(R.string.hbx_common_del_tip_3);
                }
            });
        }
    }
}
