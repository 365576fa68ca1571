/*
 * Lets the user type a password for a watch being added and passes it to a WatchPasswordPresenter
 * to check. onCreate builds the presenter around the viewListener callbacks, binds the views and
 * click listeners, then gives the watch id and CheckWatchBean from the launching Intent to
 * saveVerifyResult. The presenter drives the screen back through viewListener. It can set the
 * header text, enable the confirm button, show or hide the apply button, show a notice dialog,
 * close the screen, or open WatchInfoPhoneActivity for a watch id. The confirm button sends the
 * typed password to verifyWatch, and the apply button calls loadWatchInfo.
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

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.longcos.watchphone.presentation.base.WatchVerifyPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.WatchPasswordPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchInfoPhoneActivity;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

/**
 * 添加手表-输入密码
 */

public class WatchAddInputPassActivity extends BaseActivity {
    /**
     * Intent extra keys read by initData: the launcher must store the watch id as a String and the
     * bean as a Serializable CheckWatchBean under these names.
     */
    public static final String EXTRA_WATCH_ID = "watch_id";
    public static final String EXTRA_BEAN = "bean";

    private static final String TAG = WatchAddInputPassActivity.class.getSimpleName();

    private WatchPasswordPresenter presenter;
    private TextView headTipView;
    private EditText passEditText;
    private Button sureButton;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_add_input_pass);

        // viewListener is a field initializer, so it already exists here even though the views it
        // touches are bound later; its null checks cover callbacks that arrive before initViews.
        // initViews must run before initListeners, which dereferences the buttons, and initData
        // runs last so any callback it triggers finds the views bound.
        presenter = new WatchPasswordPresenter(viewListener, this, new WatchRepository(getApplicationContext()));
        initToolbar();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The presenter's only way to change this screen; each callback maps to one widget change,
     * dialog, navigation or toast.
     */
    private WatchVerifyPresenter.View2 viewListener = new WatchVerifyPresenter.View2() {
        @Override
        public void showMessage(String watchId) {
            // Puts the given text in the header tip; does nothing if the views are not yet bound.
            if (headTipView != null)
                headTipView.setText(watchId);
        }

        @Override
        public void showEnabled(boolean enabled) {
            if (sureButton != null) {
                sureButton.setEnabled(enabled);
            }
        }

        @Override
        public void showResult(boolean shown) {
            if (applyButton != null) {
                if (shown) {
                    applyButton.setVisibility(View.VISIBLE);
                } else {
                    applyButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showLoading() {
            // Notice dialog whose confirm button has a null listener, so it only dismisses the
            // dialog; the screen stays open.
            new AlertDialog(WatchAddInputPassActivity.this).setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_watch_add_input_pass_tip5)).setCancelable(true)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null)
                    .show();
        }

        @Override
        public void hideLoading() {
            // Closes this screen outright.
            finish();
        }

        @Override
        public void showError(String watchId) {
            // Wraps the id in a WatchsStorage so the next screen receives it under
            // WatchInfoPhoneActivity.EXTRA_KEY; this screen is not finished and stays on the back
            // stack.
            WatchsStorage watchsStorage = new WatchsStorage();
            watchsStorage.setWatchId(watchId);
            Intent intent = new Intent(WatchAddInputPassActivity.this, WatchInfoPhoneActivity.class);
            intent.putExtra(WatchInfoPhoneActivity.EXTRA_KEY, watchsStorage);
            startActivity(intent);
        }

        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence msg) {
            WatchAddInputPassActivity.this.showToast(msg);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            showToastRes(resId);
        }
    };

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        headTipView = findViewById(R.id.head_tip_view);
        passEditText = findViewById(R.id.pass_et);
        sureButton = findViewById(R.id.sure_view);
        applyButton = findViewById(R.id.apply_view);
    }

    private void initListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text goes to the presenter unchanged, including an empty string when
                // nothing was typed.
                String pass = passEditText.getText().toString();
                presenter.verifyWatch(pass);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadWatchInfo();
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            String watchId = getIntent().getStringExtra(EXTRA_WATCH_ID);

            // This is null when the extra is absent; a Serializable of another type would fail
            // this cast with ClassCastException.
            CheckWatchBean bean = (CheckWatchBean) getIntent().getSerializableExtra(EXTRA_BEAN);

            presenter.saveVerifyResult(watchId, bean);
        }
    }
}
