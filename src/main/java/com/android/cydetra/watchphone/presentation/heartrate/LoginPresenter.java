/*
 * Drives startup sign-in and manual login. loadReminders reads the stored setup info. When it
 * exists, it sets the server address and the app version code in WatchApiConfig, then logs in
 * automatically if a saved user name and password are both present, or else moves the view on to
 * showReminders. login validates the two fields, runs LoginTask, and maps IOException messages to
 * specific failure strings. Every callback path ends in showReminders, except a null login result.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.model.LoginModel;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.android.cydetra.watchphone.domain.task2.LoginTask;
import com.android.cydetra.watchphone.domain.task2.QuerySetupInfoTask;
import com.android.longcos.watchphone.presentation.base.ReminderPresenter;
import com.ec.common.format.AppUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.repository.SetupInfoStore;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.SetupInfo;
import com.cydetra.business.watchsdk.R;

import java.io.IOException;

public class LoginPresenter extends ReminderPresenter {

    private final View2 view;
    private final Context appContext;
    private final SetupInfoStore setupSource;
    private final LoginRepository loginSource;

    public LoginPresenter(View2 view, Context context, SetupInfoStore setupSource,
            LoginRepository loginSource) {
        this.view = view;
        appContext = context.getApplicationContext();
        this.setupSource = setupSource;
        this.loginSource = loginSource;
    }

    @Override
    public void loadReminders() {
        QuerySetupInfoTask task = new QuerySetupInfoTask(setupSource);
        task.execute(new ResultCallback<SetupInfo>() {
            @Override
            public void onSuccess(SetupInfo setupInfo) {
                // With no stored setup info, the view is told to show loading and then
                // showReminders, and no server address is set.
                if (setupInfo == null) {
                    view.showLoading();
                    view.showReminders();
                } else {
                    // These are static fields, so the values apply to every later use of
                    // WatchApiConfig.
                    WatchApiConfig.serverAddress = setupInfo.getServerAddr();
                    // The version code is stored as a decimal string; for example, 12 becomes
                    // "12".
                    WatchApiConfig.versionCode = Integer.toString(AppUtils.getVersionCode(appContext));
                    setupInfo.isFirstRun();
                    String userName = setupInfo.getLoginUserName();
                    String password = setupInfo.getPassword();
                    // Auto-login happens only when both saved values are non-empty. login then
                    // repeats its own empty checks.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        login(userName, password);
                    } else {
                        view.hideLoading();
                        view.showReminders();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideLoading();
                view.showReminders();
            }
        });
    }

    public void login(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            view.showMessage(R.string.hbx_str_input_phone_number);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showMessage(R.string.hbx_str_input_login_psw);
            return;
        }
        view.showProgress();
        LoginModel model = new LoginModel();
        model.setLoginUserName(userName);
        model.setPassword(password);
        LoginTask task = new LoginTask(model, loginSource);
        task.execute(new ResultCallback<LoginInfoBean>() {
            @Override
            public void onSuccess(LoginInfoBean info) {
                view.hideProgress();
                // A null result counts as a failed login and leaves the user on the current
                // screen.
                if (info == null) {
                    view.showMessage(R.string.hbx_str_login_fail);
                } else {
                    view.showEmpty();
                    view.showReminders();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                if (errorInfo != null) {
                    Exception error = errorInfo.getException();
                    // Only IOException causes get a specific message, chosen by substring match;
                    // for example, a message containing "Unauthorized" shows the wrong-password
                    // string. Other errors show no message.
                    if (error instanceof IOException) {
                        String message = error.getMessage();
                        if (message != null) {
                            // The checks run in this order, so a message containing both "refused"
                            // and "Unauthorized" maps to the network string.
                            if (message.contains("refused")) {
                                view.showMessage(R.string.hbx_str_login_fail_check_network);
                            } else if (message.contains("Internal Server Error")) {
                                view.showMessage(R.string.hbx_str_user_no_exists);
                            } else if (message.contains("Unauthorized")) {
                                view.showMessage(R.string.hbx_str_password_no_correct);
                            } else {
                                view.showMessage(R.string.hbx_str_login_fail);
                            }
                        } else {
                            view.showMessage(R.string.hbx_str_login_fail);
                        }
                    }
                }
                // Runs for every error, including a null errorInfo.
                view.hideLoading();
                view.showReminders();
            }
        });
    }
}
