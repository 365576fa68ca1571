/*
 * Login screen that collects a country code, phone number and password and passes them to a
 * LoginPresenter2 through bindWatch. The presenter reports back through viewCallback, which drives
 * the progress dialog, toasts, the text views and navigation after login. The country code view is
 * filled from a SetCountryCodeEvent delivered over EventBus after the user picks a code in the
 * country code screen. Tapping the logo replays a scale animation and feeds a MultiTapDetector,
 * whose multi-tap callback opens the server address screen. The register and forgot-password
 * buttons are hidden when PackageChecker reports a conflicting app.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.SessionRemoteDataSource;
import com.android.cydetra.watchphone.lyutils.PackageChecker;
import com.android.longcos.watchphone.presentation.base.WatchBindPresenter;
import com.android.longcos.watchphone.presentation.heartrate.LoginPresenter2;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetCountryCodeEvent;
import com.android.longcos.watchphone.presentation.ui.activities.RegisterActivity;
import com.android.longcos.watchphone.presentation.ui.activities.CountryCodeNewActivity;
import com.ec.a.format.MultiTapDetector;
import com.cydetra.business.common.repository.impl.SetupInfoRepository;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private ImageView logoView;

    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText passEdit;

    private Button loginButton;
    private Button registerButton;
    private Button forgetPassButton;

    private WatchBindPresenter presenter;

    private MultiTapDetector countdown;

    private ObjectAnimator logoAnimator;

    //============================== 顶级父类 =======================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.setBackEnable(false);

        // Registration lasts until onDestroy, so a country code event posted while
        // CountryCodeNewActivity is on top still reaches this paused activity.
        EventBus.getDefault().register(this);

        // viewCallback is a field initializer, so it is already assigned before onCreate passes it
        // to the presenter here.
        presenter = new LoginPresenter2(viewCallback, this,
                new SessionRemoteDataSource(getApplicationContext()),
                new SetupInfoRepository(getApplicationContext()));

        // layout
        initViews();
        // listener
        initListeners();
        // data
        loadData();
        // 开启Logo动画
        startLogoAnimation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    //========================== members ==========================================================

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.logo_view);

        countryCodeView = (TextView) findViewById(R.id.country_code_view);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        passEdit = (EditText) findViewById(R.id.pass_et);

        loginButton = (Button) findViewById(R.id.login_view);
        registerButton = (Button) findViewById(R.id.register_view);
        forgetPassButton = (Button) findViewById(R.id.forget_pass_view);
        // 隐藏注册和忘记密码按钮
        if (PackageChecker.hasConflictingApp(this)) {
            registerButton.setVisibility(View.GONE);
            forgetPassButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {

        // The detector is built with 10 and gets one tap per logo click; onCountChanged is empty,
        // so no progress is shown while tapping.
        countdown = new MultiTapDetector(10, new MultiTapDetector.ClickListener() {
            @Override
            public void onCountChanged(int currentCount, int maxCount) {

            }

            @Override
            public void onMultiTap() {
                // 进入地址设置页面
                Intent intent = new Intent(LoginActivity.this, ServerAddressActivity.class);
                startActivity(intent);
            }
        });

        // logoAnimator is only assigned in startLogoAnimation at the end of onCreate, but clicks
        // cannot arrive before onCreate returns, so it is set by the time this runs. Each click
        // restarts the 2200 ms scale animation.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 动画
                logoAnimator.start();

                // 计数
                countdown.tap();

            }
        });

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, CountryCodeNewActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are read as typed, with no trimming; an empty field reaches bindWatch
                // as an empty string.
                String countryCode = countryCodeView.getText().toString();
                String phone = phoneEdit.getText().toString();
                String password = passEdit.getText().toString();
                presenter.bindWatch(countryCode, phone, password);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Called once, at creation, after the views and listeners are in place.
        presenter.startBind();
    }

    /**
     * Each callback that writes to a view checks that view for null first, so a callback that
     * arrives before initViews does nothing.
     */
    private WatchBindPresenter.WatchBindView viewCallback = new WatchBindPresenter.WatchBindView() {
        @Override
        public void showBindError(String result) {
            if (phoneEdit != null) {
                phoneEdit.setText(result);
            }
        }

        @Override
        public void showBindStatus(String status) {
            if (countryCodeView != null) {
                countryCodeView.setText(status);
            }
        }

        @Override
        public void showBindProgress(String progress) {
            if (passEdit != null) {
                passEdit.setText(progress);
            }
        }

        @Override
        public void onBindSuccess() {
            // Starts the post-login screen through an implicit action intent. This callback does
            // not finish the login screen; that happens in onBindStart.
            Intent intent = new Intent(WatchIntents.ACTION_AFTER_LOGIN);
            startActivity(intent);
        }

        @Override
        public void onBindStart() {
            finish();
        }

        @Override
        public void showLoading() {
            showProgressDialog();
        }

        @Override
        public void hideLoading() {
            dismissProgressDialog();
        }

        @Override
        public void showMessage(CharSequence result) {
            LoginActivity.this.showToast(result);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            showToastRes(resId);
        }
    };

    private void startLogoAnimation() {
        // Both axes run through the keyframes 1, 1.3, 0.8 and 1.0, spread across the animation, so
        // the logo swells, shrinks below its size, then settles at normal scale.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 0.8f,
                1.0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 0.8f,
                1.0f);

        logoAnimator = ObjectAnimator.ofPropertyValuesHolder(logoView, pvhScaleX, pvhScaleY)
                .setDuration(2200);
        logoAnimator.start();
    }

    //==============================================================================================

    @Subscribe
    public void onEvent(SetCountryCodeEvent event) {
        // The text set here is what the login button later reads as the country code for
        // bindWatch.
        if (countryCodeView != null) {
            countryCodeView.setText(event.phoneCode);
        }
    }

}
