/*
 * Base class for the app's fragments. It shows wait indicators through the host activity and keeps
 * its own list of toasts. Progress and dialog calls reach the host's popup and dialog only when
 * the host is a BaseActivity; with any other host they do nothing. A hidden flag, cleared in
 * onResume and set in onPause or when the fragment is hidden, stops a pending spinner from
 * appearing. Several lifecycle callbacks hide the spinner and cancel this fragment's toasts.
 */
package com.android.longcos.watchphone.presentation.ui.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends com.cydetra.base.BaseFragment {

    private static final String KEY_IS_HIDDEN = "Is_Hidden";

    /**
     * Read only inside the runnable that showProgress posts; the toast methods do not check it.
     */
    private boolean hidden = false;

    private List<Toast> toasts = new ArrayList<>();
    private boolean toastCancelable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        hidden = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinner belongs to the host activity, so hiding it here also hides one started by
        // another fragment or by the host itself.
        hidden = true;
        hideProgress();
        cancelToasts();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
        cancelToasts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_HIDDEN, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideProgress();
        cancelToasts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        cancelToasts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        // Becoming visible again does not bring back a spinner hidden here; the caller must call
        // showProgress again.
        if (hidden) {
            hideProgress();
            cancelToasts();
        }
    }

    public void showProgress() {
        // This check runs on the caller's thread. The hidden flag is read later, inside the
        // runnable, because it may change between posting and running.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the fragment is hidden by the time this runs, it closes the host's spinner
                // instead of opening it.
                if (hidden) {
                    hideProgress();
                    return;
                }
                // BaseActivity.showProgress applies its own paused check and posts once more, so a
                // paused host shows nothing.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress();
                }
            }
        });
    }

    public void hideProgress() {
        // Once the fragment is detached or the host is finishing, this returns early without
        // touching the spinner.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        });
    }

    /**
     * Shows the host activity's wait dialog, when the host is a BaseActivity.
     */
    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    /**
     * Hiding has no finishing check, so the dialog can still be closed while the host finishes.
     */
    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * The host's wait dialog; the message is not shown by it.
     */
    public void showProgressDialog(CharSequence message) {
        showProgressDialog();
    }

    /**
     * The resource id is ignored here, just as the text is in the CharSequence form.
     */
    public void showProgressDialog(@StringRes int message) {
        showProgressDialog();
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    public void showToastRes(@StringRes int resId) {
        showToast(resId);
    }

    public void showToast(CharSequence text) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToastInternal(text, android.widget.Toast.LENGTH_SHORT);
        }
    }

    public void showToast(@StringRes int resId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // getString gives plain text, so any styling in the resource is lost.
            showToast(getString(resId));
        }
    }

    public void showLongToast(CharSequence text) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToastInternal(text, android.widget.Toast.LENGTH_LONG);
        }
    }

    public void showLongToast(@StringRes int resId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showLongToast(getString(resId));
        }
    }

    private void showToastInternal(final CharSequence text, final int duration) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached between posting and running, so the activity is
                // checked again before the toast is built.
                if (getActivity() == null) {
                    return;
                }
                // The application context keeps the toast from holding the activity; the toast is
                // then recorded for cancelToasts.
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), text, duration);
                toast.show();
                toasts.add(toast);
            }
        });
    }

    private void cancelToasts() {
        // Only this fragment's own toasts are cancelled; toasts shown through the host activity
        // sit in that activity's separate list. With toastCancelable false, every toast is kept.
        if (toastCancelable && toasts != null && !toasts.isEmpty()) {
            for (Toast toast : toasts) {
                toast.cancel();
            }
            toasts.clear();
        }
    }

    /**
     * Passing false keeps this fragment's toasts across pause, stop, hide and destroy.
     */
    public void setToastCancelable(boolean toastCancelable) {
        this.toastCancelable = toastCancelable;
    }

    /**
     * Shows the wait spinner, as showProgress.
     */
    public void showLoading() {
        showProgress();
    }

    /**
     * Hides the wait spinner, as hideProgress.
     */
    public void dismissLoading() {
        hideProgress();
    }

    /**
     * Hides the wait spinner, as hideProgress.
     */
    public void hideLoading() {
        hideProgress();
    }

    /**
     * Shows the message as a toast.
     */
    public void showMessage(CharSequence message) {
        showToast(message);
    }

    public void showMessage(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * dismissProgressDialog, hideLoadingDialog and dismissLoadingDialog all close the host's wait
     * dialog.
     */
    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    /**
     * The wait spinner while the map loads, as showProgress/hideProgress.
     */
    public void showRefreshing() {
        showProgress();
    }

    /**
     * Closes the spinner that showRefreshing started.
     */
    public void hideRefreshing() {
        hideProgress();
    }

    public void hideLoadingDialog() {
        hideProgressDialog();
    }
}
