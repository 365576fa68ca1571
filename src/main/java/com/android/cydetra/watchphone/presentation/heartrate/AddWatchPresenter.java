/*
 * Checks a watch ID the user typed before it is added. An empty ID, or an ID already in the app's
 * in-memory watch list, is rejected with a message. Otherwise CheckWatchTask runs for the
 * logged-in user. On success the view gets the ID and the check result so it can go on to the next
 * step. On failure it is told the check failed. Progress is shown before the task and hidden in
 * both callbacks.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.CheckWatchTask;
import com.android.longcos.watchphone.presentation.base.WatchCheckPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public class AddWatchPresenter extends WatchCheckPresenter {

    private final WatchRepository watchSource;
    private final WatchCheckPresenter.View2 view;

    public AddWatchPresenter(WatchCheckPresenter.View2 view, WatchRepository watchSource) {
        this.view = view;
        this.watchSource = watchSource;
    }

    @Override
    public void checkWatch(final String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            view.showMessage(R.string.hbx_watch_add_hand_input_not_empty);
            return;
        }
        // A null or empty list skips the duplicate scan, so the ID is always sent to the server in
        // that case.
        List<WatchsStorage> list = App.getInstance().getWatchList();
        if (list != null && !list.isEmpty()) {
            for (WatchsStorage item : list) {
                // TextUtils.equals is null-safe and case-sensitive, so "AB1" and "ab1" count as
                // different watches here.
                if (TextUtils.equals(item.getWatchId(), watchId)) {
                    view.onCheckIgnored();
                    view.showMessage(R.string.hbx_watch_add_already_have);
                    return;
                }
            }
        }

        // Assumes a user is logged in, because getLoginUser() is dereferenced without a null
        // check.
        String userId = App.getInstance().getLoginUser()
                .getUserid();
        view.showProgress();

        CheckWatchTask checkTask = new CheckWatchTask(userId, watchId, watchSource);

        checkTask.execute(new ResultCallback<CheckWatchBean>() {
            @Override
            public void onSuccess(CheckWatchBean checkWatchBean) {
                view.hideProgress();
                view.showCheckResult(watchId, checkWatchBean);
                view.showEmpty();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.onCheckFailed();
                view.hideLoading();

            }
        });

    }
}
