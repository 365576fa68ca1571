/*
 * Registration screen that collects country code, phone number, SMS code, password, nickname and
 * an optional avatar path and hands them to RegisterPresenter, which is built with
 * UserRemoteDataSource and OssFileStore. The presenter reports back through the View2 callback,
 * which enables and relabels the get-code button, writes into the country code view, shows
 * progress and toasts, and opens the login page or closes this one. The country code arrives as a
 * SetCountryCodeEvent over EventBus, and the avatar path as the result of
 * ChooseAvatarImageActivity. The EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.longcos.watchphone.presentation.base.DeviceBindPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.RegisterPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetCountryCodeEvent;
import com.android.cydetra.watchphone.presentation.ui.activities.ChooseAvatarImageActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.LoginActivity;
import com.bumptech.glide.Glide;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * 头部布局
     */
    private MyToolbar toolbar;
    private ImageView backView;

    /**
     * 主体布局
     */
    private CircleImageView avatarView;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText validateEdit;
    private TextView getCodeView;
    private EditText passwordEdit;
    private EditText nicknameEdit;
    private Button registerView;

    private RegisterPresenter presenter;

    /**
     * Null until an avatar has been picked; passed to saveDeviceSettings whether set or not.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registered before the views are bound, which is why onEvent checks countryCodeView for
        // null.
        EventBus.getDefault().register(this);

        presenter = new RegisterPresenter(callback,
                RegisterActivity.this,
                new UserRemoteDataSource(getApplicationContext()),
                new OssFileStore(getApplicationContext()));

        initToolbar();
        bindViews();
        setClickListeners();

        // Called after the views are bound and the listeners set, so the presenter's callbacks
        // find real views.
        presenter.loadDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is taken as an avatar result; request code 1 from the
        // avatar click is the only request started for a result here. The path is kept for
        // registration and loaded into avatarView by Glide, which shows long_face_01 until the
        // image loads.
        if(resultCode == RESULT_OK) {
            avatarPath = data.getStringExtra("FILE_PATH");

            Glide.with(getApplicationContext())
                    .load(avatarPath)
                    .placeholder(R.drawable.long_face_01)
                    .into(avatarView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar() {
        toolbar = (MyToolbar) findViewById(R.id.toolbar_layout);
        backView = (ImageView) findViewById(R.id.toolbar_menu_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.avatar_view);
        countryCodeView = (TextView) findViewById(R.id.country_code_view);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        validateEdit = (EditText) findViewById(R.id.validate_et);
        getCodeView = (TextView) findViewById(R.id.get_code_view);
        passwordEdit = (EditText) findViewById(R.id.pass_et);
        nicknameEdit = (EditText) findViewById(R.id.nickname_et);
        registerView = (Button) findViewById(R.id.register_view);
    }

    private void setClickListeners() {
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field texts are passed raw and untrimmed; this activity does no checks of its
                // own before handing them to the presenter.
                String phoneCode = countryCodeView.getText().toString();
                String phoneNumber = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String nickName = nicknameEdit.getText().toString();
                String smsCode = validateEdit.getText().toString();

                presenter.saveDeviceSettings(phoneCode, phoneNumber, password, nickName, smsCode, avatarPath);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, ChooseAvatarImageActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // The chosen code comes back through onEvent rather than an activity result, so a plain
        // startActivity is enough.
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, CountryCodeNewActivity.class);
                startActivity(intent);
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String countryCode = countryCodeView.getText().toString();
                String phoneNumber = phoneEdit.getText().toString();

                // The get-code button sends the current country code and phone number to the
                // presenter's connectWifi.
                presenter.connectWifi(countryCode, phoneNumber);
            }
        });
    }

    /**
     * Writes the event's phoneCode into the country code view; the null check covers an event
     * posted between EventBus registration and bindViews.
     */
    @Subscribe
    public void onEvent(SetCountryCodeEvent event) {
        if (countryCodeView != null) {
            countryCodeView.setText(event.phoneCode);
        }
    }


    /**
     * Created with the instance, so it is non-null when the presenter is built in onCreate.
     */
    private DeviceBindPresenter.View2 callback = new DeviceBindPresenter.View2() {
        @Override
        public void showResult(boolean enable) {
            if (getCodeView != null) {
                getCodeView.setEnabled(enable);
            }
        }

        @Override
        public void showMessage(String message) {
            // Messages from the presenter land in the country code view, replacing its text.
            if (countryCodeView != null) {
                countryCodeView.setText(message);
            }
        }

        @Override
        public void showStatus(int strId) {
            if (getCodeView != null) {
                // A non-zero value is shown as a counter after the button text, e.g. 42 gives the
                // get_validate string followed by "(42)"; 0 restores the plain text.
                if(strId != 0) {
                    StringBuilder builder = new StringBuilder(getString(R.string.hbx_str_get_validate)).append("(").append(strId).append(")");
                    getCodeView.setText(builder.toString());
                } else {
                    getCodeView.setText(getString(R.string.hbx_str_get_validate));
                }
            }
        }

        @Override
        public void openLoginPage() {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @Override
        public void closeRegisterPage() {
            finish();
        }

        @Override
        public void showProgress() {
            // Qualified with RegisterActivity.this so it calls the activity's own showProgress; an
            // unqualified call would resolve to this callback method and call itself without end.
            RegisterActivity.this.showProgress();
        }

        @Override
        public void hideProgress() {
            RegisterActivity.this.hideProgress();
        }

        @Override
        public void showTip(CharSequence msg) {
            RegisterActivity.this.showToast(msg);
        }

        @Override
        public void showTipRes(@StringRes int msg) {
            showToastRes(msg);
        }
    };
}
