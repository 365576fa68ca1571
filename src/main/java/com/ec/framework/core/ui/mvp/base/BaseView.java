package com.ec.framework.core.ui.mvp.base;

import android.support.annotation.StringRes;

/**
 * Base of the screens' view callbacks: the feedback every presenter may give. A screen overrides
 * the ones it shows; the others do nothing.
 * <p>
 * The screens' own helpers that their callbacks hand on to (showToastRes, showProgressDialog,
 * hideProgressDialog, dismissProgressDialog) are not members here, so that a callback written
 * inside a screen reaches the screen's by their plain names.
 */
public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showProgress() {
    }

    default void hideProgress() {
    }

    default void showProgress(CharSequence message) {
        showProgress();
    }

    default void showProgress(@StringRes int resId) {
        showProgress();
    }

    default void showMessage(CharSequence message) {
    }

    default void showMessage(@StringRes int resId) {
        showMessageRes(resId);
    }

    default void showMessageRes(@StringRes int resId) {
    }

    default void showTip(CharSequence tip) {
    }

    default void showTipRes(@StringRes int resId) {
    }

    default void showToast(CharSequence text) {
    }

    default void showToast(@StringRes int resId) {
    }

    /**
     * The screen's work is done: it closes.
     */
    default void close() {
    }

    default void finishPage() {
        close();
    }
}
