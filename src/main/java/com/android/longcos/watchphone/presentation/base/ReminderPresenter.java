/*
 * Contract with a single request, loadReminders. View shows loading, an empty state or the
 * reminders, and View2 adds progress and messages as text or string resource.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class ReminderPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void hideLoading();
        void showEmpty();

        void showReminders();
    }

    /**
     * The splash screen's callback: the reminders view plus progress and messages.
     */
    public interface View2 extends View {
        void showProgress();

        void hideProgress();

        /**
         * A CharSequence accepts styled text as well as a plain String.
         */
        void showMessage(CharSequence message);

        void showMessageRes(@StringRes int resId);
    }

    public abstract void loadReminders();
}
