/*
 * Declares the contract for pushed heart-rate data. The presenter switches pushing on or off,
 * starts and stops it, shows a result and handles a batch of pushed messages. The view gets rates
 * as ints, a tip and messages as resource ids, a switch state, a started callback, and
 * progress-dialog hooks that do nothing unless overridden.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.longcos.watchphone.presentation.model.longcospush.HeartRateMsgBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

public abstract class PushHeartRatePresenter extends BasePresenter {

    public abstract void setPushEnabled(final boolean pushEnabled);

    public abstract void startPush();

    public abstract void stopPush();

    public abstract void showResult();

    public abstract void handlePushMessages(final List<HeartRateMsgBean> messages);

    public interface PushHeartRateView extends BaseView {

        void showHeartRate(final int heartRate);

        /**
         * The tip is passed as an int id, so the view resolves the text itself rather than
         * receiving it.
         */
        void showRateTip(final int tipId);

        void showMinRate(final int heartRate);

        void setSwitchChecked(final boolean isChecked);

        void showMessageRes(@StringRes final int messageRes);

        void onPushStarted();

        /**
         * A screen may show a progress dialog; by default nothing is shown.
         */
        default void showProgressDialog() {
        }

        /**
         * Hide is a no-op by default too, so a screen that shows a dialog must override this as
         * well to dismiss it.
         */
        default void hideProgressDialog() {
        }

        /**
         * Each of the three show overloads defaults separately; overriding one leaves the others
         * doing nothing.
         */
        default void showProgressDialog(CharSequence message) {
        }

        default void showProgressDialog(@StringRes int message) {
        }
    }

}
