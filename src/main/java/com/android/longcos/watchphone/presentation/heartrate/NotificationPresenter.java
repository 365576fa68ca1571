/*
 * Presenter that loads, deletes and clears notification messages for the currently selected watch
 * and pushes each result into the NotificationView. Loading and clearing build a request model
 * from the logged-in user name, a one-element list holding the current watch id, and the fence
 * type list, then run a task against the shared repository. Task callbacks update the view, and a
 * successful clear reloads the list. onCreate does not load directly; it posts the first load onto
 * the presenter's handler.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.task2.ClearNotificationTask;
import com.android.cydetra.watchphone.domain.task2.QueryNotificationMessagesTask;
import com.android.cydetra.watchphone.domain.task2.SaveNotificationTask2;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.longcos.watchphone.presentation.base.NotificationPresenter2;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通告消息列表Presenter
 */
public class NotificationPresenter extends NotificationPresenter2 {

    private final NotificationView view;

    private final NotificationMessageRepository notificationRepository;
    /**
     * Created during construction with no looper argument, so posted work runs on the looper of
     * the thread that built the presenter.
     */
    private Handler handler = new Handler();

    public NotificationPresenter(NotificationView view,
                                 NotificationMessageRepository notificationRepository) {
        this.view = view;
        this.notificationRepository = notificationRepository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Posting defers the first load until after onCreate has returned, instead of querying
        // inside the lifecycle callback.
        handler.post(new Runnable() {
            @Override
            public void run() {

                loadNotifications();
            }
        });
    }

    @Override
    public void loadNotifications() {
        String loginUserId = App.getInstance().getLoginUser().getLoginUserName();

        // 当前选中手表
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // With no selected watch nothing is queried and the view keeps whatever list it already
        // shows.
        if (currentWatch != null) {

            // 当前选中的那只手表
            List<String> watchIds = new ArrayList<>();
            watchIds.add(currentWatch.getWatchId());

            // Only the types from getFenceTypes are requested; clearAllNotifications uses the same
            // list, so a clear targets the same kinds of messages this list shows.
            List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();

            GetNotificationMessageModel model = new GetNotificationMessageModel();
            model.setLoginUserName(loginUserId);
            model.setWatchIds(watchIds);
            model.setTypeList(typeList);
            // Only the first page is asked for: offset 0 and a page size of 200, so the request
            // covers at most 200 messages.
            model.setStart(0);
            model.setSize(200);

            QueryNotificationMessagesTask getNotificationTask = new QueryNotificationMessagesTask(model, notificationRepository);

            getNotificationTask.execute(new ResultCallback<List<NotificationMessageStorage>>() {

                @Override
                public void onSuccess(List<NotificationMessageStorage> models) {

                    view.showNotificationList(models);
                }

                // Failures are ignored and the view keeps its previous list.
                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
    }

    @Override
    public void deleteNotification(final NotificationMessageStorage notification) {
        // The single message is handed to SaveNotificationTask2, and that task's success is
        // treated as a completed deletion.
        SaveNotificationTask2 deleteNotificationTask = new SaveNotificationTask2(notification, notificationRepository);

        deleteNotificationTask.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object model) {

                view.showToast(R.string.hbx_common_del_tip_2);
                // Only this item is removed from the view, with no reload from the repository.
                view.removeNotification(notification);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                view.showToast(R.string.hbx_common_del_tip_3);
            }
        });
    }

    @Override
    public void clearAllNotifications() {
        String loginUserId = App.getInstance().getLoginUser().getLoginUserName();

        // 当前选中手表
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // With no selected watch the clear is skipped and no toast is shown.
        if (currentWatch != null) {

            List<String> watchIds = new ArrayList<>();
            watchIds.add(currentWatch.getWatchId());

            List<Integer> typeList = NotificationMessageFormatter.getFenceTypes();

            // 删除当前选中手表列表的通告消息
            ClearNotificationMessageModel model = new ClearNotificationMessageModel();
            model.setLoginUserName(loginUserId);
            model.setWatchIds(watchIds);
            model.setTypeList(typeList);

            ClearNotificationTask task = new ClearNotificationTask(model, notificationRepository);
            task.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object model) {

                    // Reloads through loadNotifications, which reads the current watch again and
                    // refills the view from the repository.
                    loadNotifications();
                    view.showToast(R.string.hbx_common_del_tip_2);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                    view.showToast(R.string.hbx_common_del_tip_3);
                }
            });
        }
    }
}
