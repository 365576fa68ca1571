/*
 * Hosts the password-reset form and forwards its input to ForgetPasswordPresenter, which answers
 * through the anonymous AppSettingsPresenter.View held in the view field. The country code reaches
 * the label in two ways: the presenter's showMessage callback, and a SetCountryCodeEvent from the
 * event bus, to which this screen subscribes for as long as it lives. Tapping the label opens
 * CountryCodeNewActivity. The get-code button's label and enabled state are driven by the
 * presenter's showStatus and showResult callbacks.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.longcos.watchphone.presentation.base.AppSettingsPresenter;
import com.android.longcos.watchphone.presentation.heartrate.ForgetPasswordPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.CountryCodeNewActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetCountryCodeEvent;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Resets a forgotten password: the phone number gets an SMS code, and the code with a new
 * password resets the account's password.
 */
public class ForgetPassActivity extends BaseActivity {

    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passEdit;
    private Button getCodeView;
    private Button sureView;

    private ForgetPasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        // Registered here and unregistered in onDestroy. EventBus rejects a second registration of
        // the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hbx_forget_pass_title);
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countryCodeView = (TextView) findViewById(R.id.country_code_view);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        codeEdit = (EditText) findViewById(R.id.validate_et);
        passEdit = (EditText) findViewById(R.id.pass_et);
        getCodeView = (Button) findViewById(R.id.get_code_view);
        sureView = (Button) findViewById(R.id.sure_view);

        // The view field is set by a field initializer, so it already holds the callback when
        // onCreate runs, even though it is declared further down. The data source gets the
        // application context rather than this activity.
        presenter = new ForgetPasswordPresenter(view, this, new UserRemoteDataSource(getApplicationContext()));

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForgetPassActivity.this, CountryCodeNewActivity.class));
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text the label currently shows as the country code, so the last
                // value written by showMessage or by the event is the one used. The phone number
                // is passed untrimmed.
                presenter.saveAccount(countryCodeView.getText().toString(), phoneEdit.getText().toString());
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order is country code, phone, new password and then the SMS code;
                // since all four are strings, the compiler would not catch two of them swapped.
                presenter.saveProfile(countryCodeView.getText().toString(), phoneEdit.getText().toString(),
                        passEdit.getText().toString(), codeEdit.getText().toString());
            }
        });

        // Runs after every view and listener is in place, so any callback the presenter makes at
        // once finds the views bound.
        presenter.loadAppSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate set up: cancelCountdown on the presenter, then the bus
        // registration.
        presenter.cancelCountdown();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(SetCountryCodeEvent event) {
        // Shows the chosen phone code in the label that both request buttons read; a null code
        // leaves the label empty.
        countryCodeView.setText(event.phoneCode);
    }

    private AppSettingsPresenter.View view = new AppSettingsPresenter.View() {
        @Override
        public void showLoading() {
            showProgressDialog();
        }

        @Override
        public void hideLoading() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(String code) {
            // Despite its name, this callback receives the country code and writes it into the
            // code label.
            countryCodeView.setText(code);
        }

        @Override
        public void showResult(boolean enabled) {
            // While the button is disabled, no new code request can be started from this screen.
            getCodeView.setEnabled(enabled);
        }

        @Override
        public void showStatus(int seconds) {
            // Any non-zero count, negative ones included, is shown in brackets after the label, so
            // 42 gives the label followed by "(42)"; exactly 0 restores the bare label.
            if (seconds != 0) {
                getCodeView.setText(getString(R.string.hbx_str_get_validate) + "(" + seconds + ")");
            } else {
                getCodeView.setText(R.string.hbx_str_get_validate);
            }
        }

        @Override
        public void showToast(@StringRes int resId) {
            // Qualified with the activity so the call reaches the activity's showToast instead of
            // recursing into this callback's own showToast.
            ForgetPassActivity.this.showToast(resId);
        }
    };
}
