package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class WatchVerifyPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String errMsg);
        void showResult(boolean success);
        void hideLoading();
        void showError(String errMsg);

        void showEnabled(boolean enabled);
    }

    /**
     * The password screen's callback: showMessage(String) is its head tip, showError(watchId)
     * goes on to the watch's phone number, hideLoading closes it.
     */
    public interface View2 extends View {

        default void showPasswordTip(String tip) {
            showMessage(tip);
        }
    }

    public abstract void loadWatchInfo();

    public abstract void verifyWatch(String watchId);

    /**
     * Stores a CheckWatchBean against a String watch id, the same id type verifyWatch takes.
     */
    public abstract void saveVerifyResult(String watchId, CheckWatchBean checkResult);
}
