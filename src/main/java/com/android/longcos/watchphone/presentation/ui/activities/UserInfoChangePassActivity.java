/*
 * Three password fields and a confirm button. The click reads the old, new and repeated passwords
 * and hands them to the presenter. The presenter's View2 callbacks map the outcome onto the
 * screen: an error text on one field, the loading dialog, a toast, or finishing. The toolbar back
 * icon simply finishes.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.cydetra.watchphone.domain.device.settings.UserRepositoryImpl;
import com.android.cydetra.watchphone.presentation.heartrate.ChangePasswordPresenter;
import com.android.longcos.watchphone.presentation.base.DevicePasswordPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.watchsdk.R;

/**
 * Change-password form. Validation and the request live in ChangePasswordPresenter, which reports
 * back through viewListener.
 */
public class UserInfoChangePassActivity extends BaseActivity {
    private EditText oldPassEdit, newPassEdit, newPassAgainEdit;
    private Button sureButton;


    private ChangePasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_change_pass);

        // The presenter receives viewListener, which is already set by its field initializer, and
        // a UserRepositoryImpl built on the application context.
        presenter = new ChangePasswordPresenter(viewListener, new UserRepositoryImpl(getApplicationContext()));

        setupToolbar();
        bindViews();
        setupClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        oldPassEdit = (EditText) findViewById(R.id.old_pass_et);
        newPassEdit = (EditText) findViewById(R.id.new_pass_et);
        newPassAgainEdit = (EditText) findViewById(R.id.new_pass_again_et);

        sureButton = (Button) findViewById(R.id.sure_btn);
    }

    private void setupClicks() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPassEdit.getText().toString();
                String newPass = newPassEdit.getText().toString();
                String newPassAgain = newPassAgainEdit.getText().toString();

                // The raw field contents go over unchanged, with empty fields as empty strings;
                // any rejection comes back through the three error callbacks below.
                presenter.changePassword(oldPass, newPass, newPassAgain);
            }
        });
    }

    private DevicePasswordPresenter.View2 viewListener = new DevicePasswordPresenter.View2() {
        // Each error callback takes a string resource id and sets it as that EditText's error,
        // which marks the field with an error icon and popup text.
        @Override
        public void showOldPassError(int resId) {
            oldPassEdit.setError(getString(resId));
        }

        @Override
        public void showNewPassError(int resId) {
            newPassEdit.setError(getString(resId));
        }

        @Override
        public void showNewPassAgainError(int resId) {
            newPassAgainEdit.setError(getString(resId));
        }

        @Override
        public void close() {
            // The presenter decides when the screen ends by calling close.
            finish();
        }

        @Override
        public void showLoading() {
            showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            hideLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence text) {
            UserInfoChangePassActivity.this.showToast(text);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            UserInfoChangePassActivity.this.showToastRes(resId);
        }
    };

}
