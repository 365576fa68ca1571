package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class WatchCheckPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        /**
         * The message and the check bean arrive in one call; this contract does not say which one
         * is null on failure.
         */
        void showCheckResult(String errMsg, CheckWatchBean checkResult);
        void hideLoading();

        void showEmpty();
    }

    /**
     * The watch id is a String here but a Long in WatchSettingsPresenter.setWatchId.
     */
    public abstract void checkWatch(String watchId);
}
