/*
 * Contract for an account settings screen. View takes loading, a message, a success flag and an
 * integer status, and the presenter takes account and profile changes to save and can stop a
 * countdown.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class AppSettingsPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        void showMessage(String errMsg);
        void showResult(boolean isSuccess);
        void showStatus(int status);
        void hideLoading();
    }

    public abstract void loadAppSettings();

    /**
     * Stops a running countdown.
     */
    public abstract void cancelCountdown();

    public abstract void saveAccount(String pwd, String account);

    public abstract void saveProfile(String oldPassword, String newPassword, String username, String role);


}
