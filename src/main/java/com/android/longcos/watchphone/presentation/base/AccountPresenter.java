package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class AccountPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String message);
        void showError(String error);

        void showSuccess(String message);
    }

    /**
     * Username comes before password here, the reverse of AppSettingsPresenter.saveAccount(pwd,
     * account).
     */
    public abstract void login(String username, String password);
}
