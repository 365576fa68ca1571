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
     * The change-password form, in its own words: showStatus, showError and showResult put their
     * message on the old, the new and the repeated password's field.
     */
    public interface View2 extends View {
        void showOldPassError(int resId);

        void showNewPassError(int resId);

        void showNewPassAgainError(int resId);

        @Override
        default void showStatus(int resId) {
            showOldPassError(resId);
        }

        @Override
        default void showError(int resId) {
            showNewPassError(resId);
        }

        @Override
        default void showResult(int resId) {
            showNewPassAgainError(resId);
        }
    }

    /**
     * The order is new, confirm, old. All three are Strings, so putting the old password first
     * still compiles.
     */
    public abstract void changePassword(String newPassword,String confirmPassword,String oldPassword);
}
