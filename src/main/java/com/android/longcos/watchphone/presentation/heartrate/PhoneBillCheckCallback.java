/*
 * Decides what happens after a watch's project category is looked up for phone-bill support: it
 * either runs WatchSettingsPresenter's balance query or opens that presenter's sleep view.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.util.Log;

import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.model.ProjectCateStorage;

class PhoneBillCheckCallback implements ResultCallback<ProjectCateStorage> {

    /**
     * Calls the presenter's package-visible TAG, view and queryPhoneBalance, so this class has to
     * stay in the same package.
     */
    final WatchSettingsPresenter presenter;

    PhoneBillCheckCallback(WatchSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ProjectCateStorage result) {
        // A null category changes nothing; with phone-bill checking off the sleep view opens,
        // otherwise queryPhoneBalance shows loading and fetches.
        if (result != null) {
            if (!result.isCheckPhoneBill()) {
                Log.d(presenter.TAG, "该手表不支持手表话费");
                presenter.view.openSleepView();
            } else {
                presenter.queryPhoneBalance();
            }
        }
    }

    @Override
    public void onError(ErrorInfo error) {

    }
}
