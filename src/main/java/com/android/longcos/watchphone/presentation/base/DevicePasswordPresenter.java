package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class DevicePasswordPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showStatus(int status);
        /**
         * Errors arrive as int codes here, not as messages.
         */
        void showError(int errorCode);
        void showResult(int result);

    }

    /**
     * The order is new, confirm, old. All three are Strings, so putting the old password first
     * still compiles.
     */
    public abstract void changePassword(String newPassword,String confirmPassword,String oldPassword);
}
