/*
 * Validates phone login input, logs in through LoginTask and reports the outcome to the
 * WatchBindView; separately, it looks up the device's country and shows its dial code. bindWatch
 * builds a LoginModel from the country code, phone and password, runs the task, and turns success
 * or error into view messages or bind callbacks. startBind runs a background lookup and hands the
 * formatted code to view.showBindStatus. On both success and error, the login path pairs its
 * showLoading with a hideLoading before touching the view again.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.model.LoginModel;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.android.cydetra.watchphone.domain.task2.LoginTask;
import com.android.longcos.watchphone.presentation.base.WatchBindPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.module.countrycodemodule.model.Country;
import com.ec.module.countrycodemodule.util.CountryUtils;
import com.cydetra.business.common.repository.SetupInfoStore;
import com.cydetra.business.watchsdk.R;

import java.io.IOException;

public class LoginPresenter2 extends WatchBindPresenter {

    private final WatchBindView view;
    private final Context appContext;
    private final LoginRepository repository;
    private final SetupInfoStore sessionStorage;

    public LoginPresenter2(WatchBindView view, Context appContext, LoginRepository repository, SetupInfoStore sessionStorage) {
        this.view = view;
        // Only the application context is kept, so the presenter does not hold on to an Activity;
        // it is the context read later on the worker thread in startBind.
        this.appContext = appContext.getApplicationContext();
        this.repository = repository;
        this.sessionStorage = sessionStorage;

    }

    @Override
    public void bindWatch(String countryCode, String telPhone, String password) {
        // Phone is checked before password, so when both are empty only the phone prompt appears,
        // and no login is attempted in either case.
        if (TextUtils.isEmpty(telPhone)) {
            view.showMessage(R.string.hbx_str_input_phone_number);
        } else if (TextUtils.isEmpty(password)) {
            view.showMessage(R.string.hbx_str_input_login_psw);
        } else {
            view.showLoading();
            LoginModel loginModel = new LoginModel();
            // "+86" numbers are sent without the country code
            loginModel.setLoginUserName((TextUtils.equals("+86", countryCode) ? "" : countryCode) + telPhone);
            loginModel.setPassword(password);
            LoginTask loginTask = new LoginTask(loginModel, repository);

            loginTask.execute(new ResultCallback<LoginInfoBean>() {
                @Override
                public void onSuccess(LoginInfoBean userEntity) {
                    view.hideLoading();
                    // A success with no user bean still counts as a failure; only a non-null bean
                    // triggers onBindSuccess followed by onBindStart, in that order.
                    if (null == userEntity) {
                        view.showMessage(R.string.hbx_str_login_fail);
                    } else {
                        view.onBindSuccess();
                        view.onBindStart();
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    view.hideLoading();
                    // A null errorInfo, or an exception that is not an IOException, shows the
                    // general login failure message.
                    if (errorInfo != null) {
                        Exception ex = errorInfo.getException();
                        if (ex instanceof IOException) {
                            String message = ex.getMessage();
                            if (message != null) {
                                // The text checks run in order, so a message containing both
                                // "refused" and "Unauthorized" shows the network message. For
                                // example, "Connection refused" maps to the check-network string
                                // and a text containing "Unauthorized" maps to the wrong-password
                                // string.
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
                        } else {
                            view.showMessage(R.string.hbx_str_login_fail);
                        }
                    } else {
                        view.showMessage(R.string.hbx_str_login_fail);
                    }
                }
            });
        }
    }

    @Override
    public void startBind() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs on the worker thread, so the country lookup stays off the main thread; its
                // result is passed to onPostExecute on the main thread, where the view is touched.
                return loadCountryCode(params);
            }

            @Override
            protected void onPostExecute(Object countryEntity) {
                showCountryCode((Country) countryEntity);
            }

            protected Country loadCountryCode(Object[] params) {
                return CountryUtils.getCountry(appContext);
            }

            protected void showCountryCode(Country countryEntity) {
                // The dial code is prefixed with "+", the same form bindWatch compares against
                // "+86".
                String code = "+" + countryEntity.getDialCode();
                view.showBindStatus(code);
            }
        }.execute();
    }
}
