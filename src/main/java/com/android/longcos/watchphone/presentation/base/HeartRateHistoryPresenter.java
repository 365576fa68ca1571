/*
 * Declares the contract for heart-rate history. loadHistory and loadHistoryOn(Date) start a load.
 * The view gets paired loading show and hide calls, the readings as view models, the average, max
 * and min lists, a date title, and error, empty or notice text for each outcome.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.Date;
import java.util.List;

public abstract class HeartRateHistoryPresenter extends BasePresenter {

    public abstract void loadHistory();

    public abstract void loadHistoryOn(Date date);

    public interface HeartRateHistoryView extends BaseView {
        void showHistoryLoading();

        void hideHistoryLoading();

        void showHistory(List<HeartRateViewModel> heartRateViewModels);

        /**
         * Average, max and min come as three parallel lists of stored records; nothing in the
         * signature ties their lengths together.
         */
        void showHistoryStats(List<HeartRateStorage> average,
                              List<HeartRateStorage> max,
                              List<HeartRateStorage> min);

        void showDateTitle(final String title);

        void showHistoryError(final String message);

        void showHistoryEmpty();

        void showHistoryNotice(final String message);
    }
}
