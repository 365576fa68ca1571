/*
 * Declares the general heart-rate contract. The presenter loads readings, either the current ones
 * or those for a given Date. The view receives them as view models or stored records, empty,
 * message, warning and error feedback, and loading calls. It also has progress-dialog hooks that
 * default to doing nothing.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.Date;
import java.util.List;

public abstract class HeartRatePresenter extends BasePresenter {

    public abstract void loadHeartRate();

    public abstract void loadHeartRateOn(Date date);

    public interface HeartRateView extends BaseView {

        void showHeartRates(List<HeartRateViewModel> heartRates);

        void showStoredHeartRates(List<HeartRateStorage> heartRateStorages);

        void showEmpty();

        /**
         * The message, warning and error callbacks all take plain text rather than string resource
         * ids.
         */
        void showMessage(final String message);

        void showWarning(final String message);

        void showError(final String message);

        void showLoading();

        void hideLoading();

        /**
         * A screen may show a progress dialog; by default nothing is shown.
         */
        default void showProgressDialog() {
        }

        /**
         * Because both show and hide are no-ops by default, a screen that overrides one overload
         * of showProgressDialog must also override hideProgressDialog, or its dialog stays up.
         */
        default void hideProgressDialog() {
        }

        default void showProgressDialog(CharSequence message) {
        }

        default void showProgressDialog(@StringRes int message) {
        }
    }
}
