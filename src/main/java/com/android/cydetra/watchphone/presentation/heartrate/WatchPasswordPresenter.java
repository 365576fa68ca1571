/*
 * Handles the password step for a watch whose ID has already been checked. saveVerifyResult must
 * run first. It stores the watch ID and check result and picks the password tip, depending on
 * whether the result carries a phone. verifyWatch sends the password with CancelBindTask, and
 * loadWatchInfo sends a request with ApplyBindTask for the same ID. The success paths post
 * GetWatchListEvent so the watch list is fetched again, except when the return code is -435.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.ApplyBindBean;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.ApplyBindTask;
import com.android.cydetra.watchphone.domain.task2.CancelBindTask;
import com.android.longcos.watchphone.presentation.base.WatchVerifyPresenter;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

public class WatchPasswordPresenter extends WatchVerifyPresenter {

    private final View2 view;
    private String watchId;
    private CheckWatchBean checkedWatch;
    private final Context appContext;
    private final WatchRepository watchSource;

    public WatchPasswordPresenter(View2 view, Context context, WatchRepository watchSource) {
        this.view = view;
        appContext = context.getApplicationContext();
        this.watchSource = watchSource;
    }

    @Override
    public void saveVerifyResult(String watchId, CheckWatchBean bean) {
        this.watchId = watchId;
        this.checkedWatch = bean;
        // A non-empty phone selects the tip string that includes that phone, and showResult(true)
        // switches the view. Otherwise the setup-password tip and showResult(false) are used.
        String phone = bean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            view.showPasswordTip(String.format(appContext.getString(R.string.hbx_watch_add_input_pass_is_manager), phone));
            view.showResult(true);
        } else {
            view.showPasswordTip(appContext.getString(R.string.hbx_watch_add_input_pass_setup_pass));
            view.showResult(false);
        }
    }

    @Override
    public void verifyWatch(String password) {
        if (TextUtils.isEmpty(password)) {
            view.showMessage(R.string.hbx_watch_add_input_pass_not_empty);
            return;
        }
        // Disabled while the request runs and re-enabled in both callbacks, so the password cannot
        // be submitted again meanwhile.
        view.showEnabled(false);
        String userId = App.getInstance().getLoginUser()
                .getUserid();
        // Uses the watch ID stored by saveVerifyResult. If that has not run, watchId is null.
        CancelBindTask task = new CancelBindTask(userId, watchId, password, watchSource);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showMessage(R.string.hbx_watch_add_input_pass_ok);
                view.showEnabled(true);
                String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
                String phone = checkedWatch.getPhone();
                // Both branches refresh the watch list. Only when the phone is empty or equals the
                // user's login name does the view also receive the watch ID through showError.
                if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, loginUserName)) {
                    // 重新获取手表列表
                    EventBus.getDefault().post(new GetWatchListEvent());
                } else {
                    // 重新获取手表列表
                    EventBus.getDefault().post(new GetWatchListEvent());
                    view.showError(watchId);
                }
                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showMessage(R.string.hbx_watch_add_input_pass_fail);
                view.showEnabled(true);
            }
        });
    }

    @Override
    public void loadWatchInfo() {
        String userId = App.getInstance().getLoginUser().getUserid();
        DoApplyBindModel model = new DoApplyBindModel();
        model.setUserid(userId);
        model.setWatchId(watchId);
        view.showProgress();
        ApplyBindTask task = new ApplyBindTask(model, watchSource);
        task.execute(new ResultCallback<ApplyBindBean>() {
            @Override
            public void onSuccess(ApplyBindBean o) {
                view.hideProgress();
                // A null result is reported with the same message as a request error.
                if (o == null) {
                    view.showMessage(R.string.hbx_watch_add_input_pass_tip3);
                    return;
                }
                int retcode = o.getRetcode();
                // 返回码为 -435 时不重新获取手表列表
                if (retcode == -435) {
                    // In this case the view only gets showLoading, with no message and no list
                    // refresh.
                    view.showLoading();
                } else {
                    view.showMessage(R.string.hbx_watch_add_input_pass_tip4);
                    view.hideLoading();
                    EventBus.getDefault().post(new GetWatchListEvent());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessage(R.string.hbx_watch_add_input_pass_tip3);
            }
        });
    }
}
