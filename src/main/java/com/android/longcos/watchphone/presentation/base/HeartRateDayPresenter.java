/*
 * Declares the contract for one day of heart-rate data. loadDay and loadDayOn(Date) start a load.
 * The view gets paired loading show and hide calls, the readings as view models, the average, max
 * and min statistics as stored records, a title, and error, empty or notice text.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.Date;
import java.util.List;

public abstract class HeartRateDayPresenter extends BasePresenter {

    public abstract void loadDay();

    public abstract void loadDayOn(Date date);

    public interface HeartRateDayView extends BaseView {

        void showDayLoading();

        void hideDayLoading();

        void showDayHeartRates(List<HeartRateViewModel> heartRateViewModels);

        /**
         * The three statistics arrive as separate lists of stored records rather than numbers, so
         * the view decides how to reduce or label each list.
         */
        void showDayStats(List<HeartRateStorage> average,
                          List<HeartRateStorage> max,
                          List<HeartRateStorage> min);

        void showDayTitle(final String title);

        void showDayError(final String message);

        void showDayEmpty();

        void showDayNotice(final String message);
    }
}
