/*
 * Validates a password change on the client, then sends it with UpdateWatchSettingTask using the
 * logged-in user's ID. The checks run in order and stop at the first failure: old password empty,
 * new password empty, confirmation empty, new and confirmation differ, and old password not equal
 * to the one held for the logged-in user. The three empty-field checks report the same string
 * through different view methods. On success the view shows a message and closes. On failure it
 * shows a failure message and stays open.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.repository.UserRepository;
import com.android.cydetra.watchphone.domain.task2.UpdateWatchSettingTask;
import com.android.longcos.watchphone.presentation.base.DevicePasswordPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

public class ChangePasswordPresenter extends DevicePasswordPresenter {

    private final UserRepository userSource;
    private final View2 view;

    public ChangePasswordPresenter(View2 view, UserRepository userSource) {
        this.view = view;
        this.userSource = userSource;
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String again) {
        if (TextUtils.isEmpty(oldPassword)) {
            view.showStatus(R.string.hbx_user_info_change_pass_not_empty);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            view.showError(R.string.hbx_user_info_change_pass_not_empty);
            return;
        }
        if (TextUtils.isEmpty(again)) {
            view.showResult(R.string.hbx_user_info_change_pass_not_empty);
            return;
        }
        if (!TextUtils.equals(newPassword, again)) {
            view.showResult(R.string.hbx_user_info_change_pass_not_same);
            return;
        }
        // The old password is compared with the locally held copy, so a mismatch is caught without
        // a network call. The comparison is exact, with no trimming.
        String localPwd = App.getInstance().getLoginUser().getPassword();
        if (!TextUtils.equals(localPwd, oldPassword)) {
            view.showStatus(R.string.hbx_user_info_change_pass_old_not_true);
            return;
        }
        // 保存
        String userId = App.getInstance().getLoginUser()
                .getUserid();
        // Both the old and the new password go into the task. The locally held password is not
        // changed by this method.
        UpdateWatchSettingTask settingTask = new UpdateWatchSettingTask(userId, oldPassword, newPassword, userSource);
        settingTask.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showMessage(R.string.hbx_user_info_change_pass_success);
                view.close();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showMessage(R.string.hbx_user_info_change_pass_fail);
            }
        });
    }
}
