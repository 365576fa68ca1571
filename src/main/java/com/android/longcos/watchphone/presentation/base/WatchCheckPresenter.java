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
     * The add-watch screens' callback: the check's outcome as the screen acts on it, with the
     * presenter's progress shown as the screen's loading.
     */
    public interface View2 extends View {

        /**
         * The watch id was checked; the next step is its password.
         */
        void onWatchChecked(String watchId, CheckWatchBean bean);

        /**
         * The watch is already in the user's list, so no check was made.
         */
        void onCheckIgnored();

        void onCheckFailed();

        /**
         * The adding is handed on to the next screen; this one closes.
         */
        void onCloseRequested();

        @Override
        default void showCheckResult(String watchId, CheckWatchBean checkResult) {
            onWatchChecked(watchId, checkResult);
        }

        @Override
        default void showEmpty() {
            onCloseRequested();
        }

        @Override
        default void showProgress() {
            showLoading();
        }

        @Override
        default void hideProgress() {
            hideLoading();
        }
    }

    /**
     * The watch id is a String here but a Long in WatchSettingsPresenter.setWatchId.
     */
    public abstract void checkWatch(String watchId);
}
