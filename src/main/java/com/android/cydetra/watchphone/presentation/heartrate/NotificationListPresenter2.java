/*
 * Lists SMS-type notification messages for the current watch and deletes them one at a time or all
 * at once. start posts loadSwitches, which fetches the first 200 matching messages and hands them
 * to the view. deleteOne sends a single message to SaveNotificationTask2 and, on success, tells
 * the view which message went. saveSwitches clears every SMS-type message for the user and watch,
 * then reloads the list. Both deletion paths report success or failure through string resource ids
 * shown by the view.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.ClearNotificationMessageModel;
import com.android.cydetra.watchphone.domain.model.GetNotificationMessageModel;
import com.android.cydetra.watchphone.domain.repository.NotificationMessageRepository;
import com.android.cydetra.watchphone.domain.task2.ClearNotificationTask;
import com.android.cydetra.watchphone.domain.task2.QueryNotificationMessagesTask;
import com.android.cydetra.watchphone.domain.task2.SaveNotificationTask2;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.longcos.watchphone.presentation.base.NotificationDeletePresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationListPresenter2 extends NotificationDeletePresenter {

    private final NotificationDeleteView view;
    private final NotificationMessageRepository repository2;

    /**
     * Unlike the category presenter, no context is kept, because all text reaches the view as
     * string resource ids.
     */
    public NotificationListPresenter2(NotificationDeleteView view, NotificationMessageRepository repository2) {
        this.view = view;
        this.repository2 = repository2;
    }


    @Override
    public void start(final Bundle args) {
        // Posts the first load so it runs after start returns, on the Handler's thread; args is
        // not read.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                loadSwitches();
            }
        });
    }

    /**
     * Loads SMS-type messages only, for the current watch only, and returns without touching the
     * view when no watch is selected.
     */
    @Override
    public void loadSwitches() {
        // 获取通知消息
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getSmsTypes();
        GetNotificationMessageModel queryModel = new GetNotificationMessageModel();
        queryModel.setLoginUserName(loginUserName);
        queryModel.setWatchIds(watchList);
        queryModel.setTypeList(typeList);
        // Offset 0 and size 200 fetch a single page. With 250 stored messages only 200 would be
        // listed, and nothing here requests a further page.
        queryModel.setStart(0);
        queryModel.setSize(200);
        new QueryNotificationMessagesTask(queryModel, repository2).execute(
                new ResultCallback<List<NotificationMessageStorage>>() {
                    @Override
                    public void onSuccess(List<NotificationMessageStorage> result) {
                        // The result goes to the view unchanged, so the view receives null or an
                        // empty list as-is.
                        view.showDeletedList(result);
                    }

                    @Override
                    public void onError(ErrorInfo e) {

                    }
                }
        );
    }



    /**
     * 删除单个消息
     */
    @Override
    public void deleteOne(final NotificationMessageStorage message) {
        // The message is passed whole to SaveNotificationTask2. On success the view gets that same
        // message, so it can drop the row without a reload; on failure only the failure text is
        // shown.
        new SaveNotificationTask2(message, repository2).execute(
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.showMessage(R.string.hbx_common_del_tip_2);
                        view.onDeleted(message);
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.showMessage(R.string.hbx_common_del_tip_3);
                    }
                }
        );
    }

    /**
     * 清空消息
     */
    @Override
    public void saveSwitches() {
        // Clears by user, watch and SMS types, the same filter loadSwitches uses, so a successful
        // clear empties exactly the list shown.
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final WatchsStorage watch = App.getInstance().getCurrentWatch();
        if (watch == null) {
            return;
        }
        List<String> watchList = new ArrayList<String>();
        watchList.add(watch.getWatchId());
        List<Integer> typeList = NotificationMessageFormatter.getSmsTypes();
        ClearNotificationMessageModel clearModel = new ClearNotificationMessageModel();
        clearModel.setLoginUserName(loginUserName);
        clearModel.setWatchIds(watchList);
        clearModel.setTypeList(typeList);

        new ClearNotificationTask(clearModel, repository2).execute(
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Reloads after the clear so the list matches the repository, then shows
                        // the same success text as a single delete.
                        loadSwitches();
                        view.showMessage(R.string.hbx_common_del_tip_2);
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        view.showMessage(R.string.hbx_common_del_tip_3);
                    }
                }
        );
    }


    /**
     * Bound to the looper of the constructing thread, so the first load runs on that thread.
     */
    private Handler handler2 = new Handler();
}
