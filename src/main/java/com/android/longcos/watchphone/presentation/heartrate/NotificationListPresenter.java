/*
 * Lists notice-type notifications for the current watch through a NotificationManageView. onCreate
 * posts loadManage to a Handler. Loading queries the first 200 notice-type messages and passes
 * them straight to the view without keeping a copy. manageOne runs SaveNotificationTask2 on one
 * message and then reports it through onManaged. manageAll clears all notice-type messages for the
 * watch and reloads. Outcomes are shown as delete-tip messages, and loading and clearing do
 * nothing without a current watch.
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
import com.android.longcos.watchphone.presentation.base.NotificationManagePresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationListPresenter extends NotificationManagePresenter {

    private final NotificationManageView view;
    private final NotificationMessageRepository repository;
    /**
     * Bound to the constructing thread's Looper; it is used only to defer the first load past
     * onCreate.
     */
    private Handler handler = new Handler();

    public NotificationListPresenter(final NotificationManageView view, final NotificationMessageRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadManage();
            }
        });
    }

    @Override
    public void loadManage() {
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        // The login user is dereferenced directly, and a null current watch skips the query with
        // no view update.
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        //查询条件
        if (watchsStorage != null) {
            List<String> watchids = new ArrayList<>();
            watchids.add(watchsStorage.getWatchId());
            // Uses the notice types, unlike the bind-request presenter, so the two screens list
            // disjoint sets only insofar as the formatter keeps those type lists apart.
            List<Integer> typelist = NotificationMessageFormatter.getNoticeTypes();
            GetNotificationMessageModel model = new GetNotificationMessageModel();
            model.setLoginUserName(loginUserName);
            model.setWatchIds(watchids);
            model.setTypeList(typelist);
            model.setStart(0);
            // Requests a first page of up to 200 messages from offset 0.
            model.setSize(200);
            QueryNotificationMessagesTask task = new QueryNotificationMessagesTask(model, repository);
            task.execute(new ResultCallback<List<NotificationMessageStorage>>() {

                @Override
                public void onSuccess(final List<NotificationMessageStorage> messageStorageList) {
                    // The list is not stored in a field, so nothing here can re-show it without
                    // querying again.
                    view.showManagedList(messageStorageList);
                }

                // Failures are ignored silently, and the view keeps its previous list.
                @Override
                public void onError(final ErrorInfo e) {
                }
            });
        }
    }

    @Override
    public void manageOne(final NotificationMessageStorage messageStorage) {
        SaveNotificationTask2 task2 = new SaveNotificationTask2(messageStorage, repository);
        task2.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.showMessage(R.string.hbx_common_del_tip_2);
                // The toast comes before onManaged, and onManaged receives the same object that
                // was passed in, so the view can match it by identity.
                view.onManaged(messageStorage);
            }

            @Override
            public void onError(ErrorInfo error) {
                // On failure onManaged is not called, so the item stays in the view's list.
                view.showMessage(R.string.hbx_common_del_tip_3);
            }
        });
    }

    @Override
    public void manageAll() {
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        // Without a current watch nothing is cleared and the user gets no message.
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        //查询条件
        if (watchsStorage != null) {
            List<String> watchids = new ArrayList<>();
        watchids.add(watchsStorage.getWatchId());
            List<Integer> typelist = NotificationMessageFormatter.getNoticeTypes();
            ClearNotificationMessageModel model = new ClearNotificationMessageModel();
            model.setLoginUserName(loginUserName);
            model.setWatchIds(watchids);
            model.setTypeList(typelist);
            ClearNotificationTask task = new ClearNotificationTask(model, repository);
            task.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(final Object data) {
                    // The reload is asynchronous, so the success message shows before the
                    // refreshed list arrives.
                    loadManage();
                    view.showMessage(R.string.hbx_common_del_tip_2);
                }

                @Override
                public void onError(final ErrorInfo e) {
                    view.showMessage(R.string.hbx_common_del_tip_3);
                }
            });
        }
    }
}
