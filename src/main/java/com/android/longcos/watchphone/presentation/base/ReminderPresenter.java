package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class ReminderPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void hideLoading();
        void showEmpty();

        /**
         * Takes no data, so the reminders must reach the view some other way.
         */
        void showReminders();
    }

    public abstract void loadReminders();
}
