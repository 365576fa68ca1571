package com.android.longcos.watchphone.presentation.base;

import android.os.Bundle;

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
     * The profile screen, in its own words: showError carries the phone (login name) and
     * showSuccess the nickname; showProgress and hideProgress are its wait dialog.
     */
    public interface View2 extends View {
        void showAvatar(String avatarPath);

        void showPhone(String phone);

        void showNickname(String nickname);

        /**
         * The avatar's address.
         */
        default void showHeadImage(String headImage) {
            showAvatar(headImage);
        }

        @Override
        default void showError(String phone) {
            showPhone(phone);
        }

        @Override
        default void showSuccess(String nickname) {
            showNickname(nickname);
        }

        @Override
        default void showMessage(String message) {
            showMessage((CharSequence) message);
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
     * Shows the logged-in user's avatar, phone and nickname.
     */
    public abstract void loadUserInfo(Bundle savedInstanceState);

    /**
     * Username comes before password here, the reverse of AppSettingsPresenter.saveAccount(pwd,
     * account).
     */
    public abstract void login(String username, String password);
}
