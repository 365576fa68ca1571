/*
 * Drives a sign-up screen. It checks the form, submits a RegisterTask, and starts a 60-second
 * countdown after a DeleteDeviceTask succeeds for a phone number. Every result, toast and loading
 * state goes to the view. connectWifi and onDestroy share the countdown Runnable and the destroyed
 * flag: onDestroy stops any pending ticks and blocks new ones from starting. loadDeviceInfo fills
 * in the dialling prefix for the device's current country, using a background AsyncTask.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.RegisterModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.android.cydetra.watchphone.domain.task2.DeleteDeviceTask;
import com.android.cydetra.watchphone.domain.task2.RegisterTask;
import com.android.longcos.watchphone.presentation.base.DeviceBindPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.module.countrycodemodule.model.CountryCode;
import com.ec.module.countrycodemodule.util.CountryCodeUtils;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watchsdk.R;

public class RegisterPresenter extends DeviceBindPresenter {
    private final View2 view;
    private final Context appContext;
    private final AccountRepository userRepository;
    private final FileStore repository;
    /**
     * This Handler is built with no Looper argument, so it posts to the looper of the thread that
     * creates the presenter, and the countdown ticks run on that thread.
     */
    private Handler handler = new Handler();
    private boolean destroyed = false;
    /**
     * Holds the seconds left; the Runnable counts it down and sets it back to 60 when it reaches
     * zero.
     */
    private int countdown = 60;
    /**
     * Each run reports the current value and then re-posts itself one second later. The view
     * therefore sees 60, 59 ... 1, 0, which is 61 calls over about 60 seconds. At zero it shows
     * result true, resets the count to 60 and stops posting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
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

    public RegisterPresenter(View2 view, Context context, AccountRepository userRepository, FileStore fileRepository) {
        this.view = view;
        this.appContext = context.getApplicationContext();
        this.userRepository = userRepository;
        this.repository = fileRepository;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Removing the pending ticks stops a running countdown, and the flag keeps a late
        // DeleteDeviceTask success from starting it again.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void saveDeviceSettings(String code, String phone, String password, String userName, String idCode, String path) {
        // The checks run in this order and only the first failing field gets a toast. The
        // six-character password minimum is tested only after every field is non-empty.
        if (TextUtils.isEmpty(phone)) {
            view.showToast(R.string.hbx_str_input_phone_number);
        } else if (TextUtils.isEmpty(password)) {
            view.showToast(R.string.hbx_str_input_user_password);
        } else if (TextUtils.isEmpty(userName)) {
            view.showToast(R.string.hbx_str_input_username);
        } else if (TextUtils.isEmpty(idCode)) {
            view.showToast(R.string.hbx_str_input_validate_code);
        } else if (TextUtils.isEmpty(path)) {
            view.showToast(R.string.hbx_str_input_choose_avatar);
        } else if (password.length() < 6) {
            view.showToast(R.string.hbx_str_input_user_password_short);
        } else {
            view.showLoading();

            // The +86 prefix is dropped, so those numbers are sent bare. Any other code is put in
            // front of the phone as it stands, e.g. code +44 with phone 7700 gives +447700.
            if (TextUtils.equals("+86", code)) {
                code = "";
            }

            RegisterModel data = new RegisterModel();
            data.setRegisterUserName(code + phone);
            data.setPassword(password);
            data.setUserName(userName);
            data.setCode(idCode);

            new RegisterTask(data, path, userRepository, repository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.hideLoading();
                    view.showToast(R.string.hbx_str_register_ok);
                    view.onRegisterSuccess();
                    view.finishPage();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideLoading();
                    // Only an exception message containing the text User EXIST gets the
                    // number-exists toast. Any other failure, including a null message, gets the
                    // generic failure toast.
                    if ((error != null) && (error.getException().getMessage() != null) && (error.getException().getMessage().contains("User EXIST"))) {
                        view.showToast(R.string.hbx_str_number_exists);
                    } else {
                        view.showToast(R.string.hbx_str_register_fail);
                    }
                }
            });
        }
    }

    @Override
    public void loadDeviceInfo() {
        // The country lookup runs in doInBackground, and its result reaches showCountryCode on the
        // main thread through onPostExecute.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return fetchCountryCode(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showCountryCode((CountryCode) result);
            }

            protected CountryCode fetchCountryCode(Object[] params) {
                return CountryCodeUtils.getCurrentCountryCode(appContext);
            }

            protected void showCountryCode(CountryCode result) {
                // The view receives the phone code with a leading plus sign, e.g. phone code 44 is
                // shown as +44.
                String code = "+" + result.getPhoneCode();
                view.showMessage(code);
            }
        }.execute();
    }

    @Override
    public void connectWifi(String code, String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showToast(R.string.hbx_forget_pass_phone_not_empty);
        } else {
            // The view gets result false before the request is sent. It gets true again only if
            // the request fails or when the countdown reaches zero.
            view.showResult(false);

            // The number is built the same way as for registration: +86 is stripped and any other
            // code is put in front.
            if (TextUtils.equals("+86", code)) {
                code = "";
            }

            new DeleteDeviceTask(code + phone, userRepository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // Resetting to 60 here means a second success restarts the count from the top.
                    countdown = 60;
                    if (!destroyed) {
                        handler.post(countdownTask);
                    }
                    view.showToast(R.string.hbx_str_get_code_ok);
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.showResult(true);
                    view.showToast(R.string.hbx_str_get_code_fail);
                }
            });
        }
    }
}
