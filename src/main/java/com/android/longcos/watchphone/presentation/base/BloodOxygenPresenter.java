/*
 * Contract for the blood-oxygen screen. Callers pick a day with setDateRange, then load or refresh
 * the readings, which View shows as a list beside loading, message and error states.
 * getBloodOxygenDate hands the chosen day back as a Calendar.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.BloodOxygenBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.Calendar;
import java.util.List;

public abstract class BloodOxygenPresenter extends BasePresenter  {

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String errMsg);
        void showBloodOxygen(List<BloodOxygenBean> bloodOxygenBeans);

        void showError(String errMsg);
    }

    /**
     * The blood-oxygen screen: the view above, and its toasts.
     */
    public interface View2 extends View {
        /**
         * Toasts by string resource id sit beside View's text-based showMessage and showError.
         */
        void showToastRes(@StringRes int resId);
    }

    public abstract List<BloodOxygenBean> loadBloodOxygen();

    public abstract void setDateRange(int year, int month, int day);

    public abstract void refreshBloodOxygen();

    public abstract Calendar getBloodOxygenDate();
}
