/*
 * Base class for the app's activities. It runs two separate wait indicators and keeps track of its
 * toasts. showProgress and hideProgress drive one lazily built ProgressPopupWindow, always through
 * runOnUiThread. The showProgressDialog family and its aliases drive one lazily built WaitDialog
 * on the caller's thread. A paused flag, set in onPause and cleared in onResume, makes every show
 * call do nothing while the screen is in the background, while hide calls always run. Each toast
 * shown is kept in a list so that onPause and onDestroy can cancel it.
 */
package com.android.longcos.watchphone.presentation.ui.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.cydetra.sdk.viewmodule.view.ProgressPopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends com.cydetra.base.BaseActivity {
    private ProgressPopupWindow progressPopup;

    private boolean paused = false;

    private List<Toast> toasts = new ArrayList<>();
    private boolean toastCancelable = true;

    private com.android.longcos.watchphone.presentation.ui.view.WaitDialog waitView;

    /**
     * Built in onCreate, so subclasses can use it only after super.onCreate has run.
     */
    protected me.naturs.library.statusbar.StatusBarHelper statusBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper = new me.naturs.library.statusbar.StatusBarHelper(this, 1, 3);
        setBackEnable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup, wait dialog and toasts so none outlive the activity that showed them.
        hideProgress();
        cancelToasts();
        hideWaitView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is set before the hides below, so any show call arriving from here on is dropped
        // until onResume clears it. Only the popup and the toasts are closed here; the wait dialog
        // stays up.
        paused = true;
        hideProgress();
        cancelToasts();
    }

    public void showProgress() {
        // The paused check runs on the caller's thread. runOnUiThread then runs the show at once
        // if already on the UI thread, or posts it otherwise, so a worker thread may call this.
        if (!paused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressPopup();
                }
            });
        }
    }

    /**
     * There is no paused check, so onPause can use this to close a popup that is still showing.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressPopup();
            }
        });
    }

    private void showProgressPopup() {
        try {
            // One popup per activity, created on first use and reused by later calls.
            if (progressPopup == null) {
                progressPopup = new ProgressPopupWindow(this);
            }
            progressPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressPopup() {
        if(progressPopup != null){
            try {
                progressPopup.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void showWaitView() {
        try {
            if (waitView == null) {
                waitView = new com.android.longcos.watchphone.presentation.ui.view.WaitDialog(this);
            }
            // Skipping show when the dialog is already visible keeps repeated showProgressDialog
            // calls down to one dialog.
            if(!waitView.isShowing()){
                waitView.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideWaitView() {
        if(waitView != null){
            try {
                waitView.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the wait dialog, which blocks input until hideProgressDialog. Ignored while paused.
     */
    public void showProgressDialog() {
        if (!paused) {
            showWaitView();
        }
    }

    /**
     * hideProgressDialog and dismissProgressDialog both just close the wait dialog, and both work
     * even while paused.
     */
    public void hideProgressDialog() {
        hideWaitView();
    }

    public void dismissProgressDialog() {
        hideWaitView();
    }

    public void showMessage(CharSequence text) {
        showToast(text);
    }

    public void showToastRes(@StringRes int resId) {
        showToast(resId);
    }

    public void showToast(CharSequence text) {
        // The toast is dropped when the activity is finishing or paused; nothing is queued for
        // later.
        if (!this.isFinishing() && !paused) {
            showToastInternal(text, android.widget.Toast.LENGTH_SHORT);
        }
    }

    /**
     * getText keeps any styling in the resource, unlike the getString used by showLongToast(int).
     * The guard is checked again inside showToast(CharSequence).
     */
    public void showToast(@StringRes int resId) {
        if (!this.isFinishing() && !paused) {
            showToast(getText(resId));
        }
    }

    public void showLongToast(CharSequence text) {
        if (!this.isFinishing() && !paused) {
            showToastInternal(text, android.widget.Toast.LENGTH_LONG);
        }
    }

    public void showLongToast(@StringRes int resId) {
        if (!this.isFinishing() && !paused) {
            showLongToast(getString(resId));
        }
    }

    private void showToastInternal(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding this activity. Recording
                // the toast here on the UI thread means the list is touched only on that thread,
                // the same thread the lifecycle callbacks call cancelToasts from.
                Toast toast = Toast.makeText(BaseActivity.this.getApplicationContext(), text, duration);
                toast.show();
                toasts.add(toast);
            }
        });
    }

    private void cancelToasts() {
        // When toastCancelable is false, nothing is cancelled and the list keeps its entries; a
        // later call with the flag true cancels those as well. Example: two toasts are shown, then
        // onPause cancels both and empties the list.
        if (toastCancelable && toasts != null && !toasts.isEmpty()) {
            for (Toast toast : toasts) {
                toast.cancel();
            }
            toasts.clear();
        }
    }

    /**
     * Pass false to let toasts outlive a pause, for instance one shown just before finish(). The
     * setting holds until it is set back to true.
     */
    public void setToastCancelable(boolean toastCancelable) {
        this.toastCancelable = toastCancelable;
    }

    /**
     * The wait dialog, as showProgressDialog; the message forms do not show their text.
     */
    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    public void showNetworkLoading() {
        showProgressDialog();
    }

    public void showLoading(CharSequence message) {
        showProgressDialog();
    }

    public void showLoading(@StringRes int resId) {
        showProgressDialog();
    }

    /**
     * hideLoading, hideLoadingDialog and dismissLoadingDialog all close the wait dialog, not the
     * progress popup.
     */
    public void hideLoading() {
        hideProgressDialog();
    }

    public void showMessage(@StringRes int resId) {
        showToast(resId);
    }

    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    /**
     * False hides the window's action bar, where the theme gives one: the screen drives its own
     * toolbar.
     */
    public void setToolbarEnabled(boolean enabled) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (!enabled && actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * The wait dialog, as showProgressDialog; hideLoading closes it.
     */
    public void showLoading() {
        showProgressDialog();
    }

    public void showMessageRes(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * Every activity starts with the status bar drawn over the content; false gives it back its
     * own solid colour.
     */
    public void setStatusBarTranslucent(boolean translucent) {
        if (!translucent) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists from API 21 on; on older versions only the translucent flag
            // is cleared.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this,
                        com.cydetra.business.watchsdk.R.color.colorPrimaryDark));
            }
        }
    }
}
