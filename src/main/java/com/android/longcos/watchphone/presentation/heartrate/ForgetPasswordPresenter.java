/*
 * Drives a password-reset screen. saveAccount requests a verification code for a phone number and,
 * on success, starts a resend countdown. saveProfile submits phone, code and new password, and
 * loadAppSettings shows the default country code. The countdown is one Runnable reposted on a
 * Handler each second; cancelCountdown stops it, and the destroyed flag keeps later code requests
 * from starting it again.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.ResetPasswordModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.android.cydetra.watchphone.domain.task2.ActivateTask;
import com.android.cydetra.watchphone.domain.task2.ResetPasswordTask;
import com.android.longcos.watchphone.presentation.base.AppSettingsPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.module.countrycodemodule.model.CountryCode;
import com.ec.module.countrycodemodule.util.CountryCodeUtils;
import com.cydetra.business.watchsdk.R;

public class ForgetPasswordPresenter extends AppSettingsPresenter {

    private final View view;
    private final AccountRepository dataSource;
    private final Context context;

    /**
     * Bound to the creating thread's Looper; it carries every countdown tick.
     */
    private Handler handler = new Handler();
    private boolean destroyed = false;

    public ForgetPasswordPresenter(View view, Context context, AccountRepository dataSource) {
        this.view = view;
        this.context = context.getApplicationContext();
        this.dataSource = dataSource;
    }

    /**
     * Seconds left in the countdown; reset to 60 when a code request succeeds and when the
     * countdown ends.
     */
    private int countdown = 60;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the remaining count and reposts itself 1000 ms later, so from 60
            // there are 61 ticks, 60 down to 0, about 60 seconds. At 0 it shows result true, stops
            // reposting and resets the count.
            if (countdown == 0) {
                view.showResult(true);
                view.showStatus(countdown);
                countdown = 60;
            } else {
                view.showResult(false);
                view.showStatus(countdown);
                countdown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void cancelCountdown() {
        // After this no code request restarts the countdown, and pending ticks are removed from
        // the Handler.
        destroyed = true;
        handler.removeCallbacks(countdownTask);
    }


    @Override
    public void saveAccount(String regionCode, String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showToast(R.string.hbx_forget_pass_phone_not_empty);
            return;
        }
        // The view gets result false while the request runs and true again if it fails.
        view.showResult(false);
        // A region code of "+86" is dropped and any other is prefixed as given, so "+44" and "123"
        // give "+44123".
        regionCode = TextUtils.equals("+86", regionCode) ? "" : regionCode;
        ActivateTask request = new ActivateTask(regionCode + phone, dataSource);
        request.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                countdown = 60;
                if (!destroyed) {
                    handler.post(countdownTask);
                }
                view.showToast(R.string.hbx_str_get_code_ok);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                view.showResult(true);
                view.showToast(R.string.hbx_str_get_code_fail);
            }
        });
    }

    @Override
    public void saveProfile(String regionCode, String phone, String password, String code) {
        // The checks run as phone, code, password, and only the first empty field is reported.
        if (TextUtils.isEmpty(phone)) {
            view.showToast(R.string.hbx_forget_pass_phone_not_empty);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showToast(R.string.hbx_forget_pass_code_not_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToast(R.string.hbx_forget_pass_pass_not_empty);
            return;
        }

        // The user name is built the same way as in saveAccount.
        regionCode = TextUtils.equals("+86", regionCode) ? "" : regionCode;
        ResetPasswordModel model = new ResetPasswordModel();
        model.setResetUserName(regionCode + phone);
        model.setPassword(password);
        model.setCode(code);

        ResetPasswordTask request = new ResetPasswordTask(model, dataSource);
        request.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.showToast(R.string.hbx_forget_pass_phone_reset_ok);
                view.showLoading();
                view.hideLoading();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                view.showToast(R.string.hbx_forget_pass_phone_reset_fail);
            }
        });
    }

    @Override
    public void loadAppSettings() {
        //获取国家码
        new AsyncTask() {

            @Override
            protected void onPostExecute(Object countryCodeObject) {
                showCountryCode((CountryCode) countryCodeObject);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return fetchCountryCode(objects);
            }

            /**
             * 读取设定的国家码
             */
            protected CountryCode fetchCountryCode(Object... params) {
                return CountryCodeUtils.getDefaultCountryCode(context);
            }

            /**
             * 显示设定的国家码
             */
            protected void showCountryCode(CountryCode countryCode) {
                String code = "+" + countryCode.getCode();
                ForgetPasswordPresenter.this.view.showMessage(code);
            }
        }.execute();
    }
}
