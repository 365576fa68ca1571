/*
 * Contract for a list of stored notification messages. Callers load, read, delete or clear them,
 * and View shows the list, an empty state or a single latest message. View2 routes BaseView's
 * progress and toast calls to the screen's loading and message methods.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public abstract class NotificationPresenter extends BasePresenter {

    public abstract void loadNotifications();
    public abstract void readNotification(NotificationMessageStorage notificationMessageStorage);
    public abstract void clearNotifications();
    public abstract void deleteNotification(NotificationMessageStorage hideMsg);
    public interface View extends BaseView {
        void showNotificationList(List<NotificationMessageStorage> list);
        void showEmpty();
        void showNotification(NotificationMessageStorage lastestNotification);
    }

    /**
     * The bind-request list screen: the presenter's progress and toast calls reach the screen's
     * loading and message methods.
     */
    public interface View2 extends View {

        @Override
        default void showProgress() {
            // Both progress calls are forwarded, so showProgress and hideProgress stay paired with
            // showLoading and hideLoading.
            showLoading();
        }

        @Override
        default void hideProgress() {
            hideLoading();
        }

        @Override
        default void showToast(@StringRes int resId) {
            // Resource toasts become BaseView resource messages.
            showMessage(resId);
        }
    }

}
