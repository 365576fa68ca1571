package com.ec.framework.core.ui.mvp.base;

import android.support.annotation.StringRes;

/**
 * Base of the screens' view callbacks: the feedback every presenter may give. A screen overrides
 * the ones it shows; the others do nothing.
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

    default void showMessage(CharSequence message) {
    }

    default void showMessage(@StringRes int resId) {
        showMessageRes(resId);
    }

    default void showMessageRes(@StringRes int resId) {
    }

    default void showToast(CharSequence text) {
    }

    default void showToast(@StringRes int resId) {
    }
}
