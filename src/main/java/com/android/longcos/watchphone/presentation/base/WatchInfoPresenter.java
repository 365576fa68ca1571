/*
 * Contract for editing the watch's phone number. The presenter holds the watch name behind a
 * getter and setter and saves a WatchsStorage. View2 sends View's name call to the number field,
 * its status to an error on that field, and resource toasts to BaseView resource messages.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.common.model.WatchsStorage;

public abstract class WatchInfoPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showName(String name);
        void showStatus(int status);
    }

    /**
     * The watch phone number screen's callback: showName fills the number, showStatus marks the
     * field with an error (a string resource).
     */
    public interface View2 extends View {

        void showPhone(String phone);

        void showPhoneError(@StringRes int res);

        @Override
        default void showName(String phone) {
            // The String passed as the name is shown as the phone number.
            showPhone(phone);
        }

        @Override
        default void showStatus(int res) {
            // The status int is used as a string resource id for the field's error.
            showPhoneError(res);
        }

        @Override
        default void showToast(@StringRes int resId) {
            showMessage(resId);
        }
    }

    public abstract String getWatchName();

    public abstract void setWatchName(String watchName);

    public abstract void saveWatchInfo(WatchsStorage watchsStorage);

}
