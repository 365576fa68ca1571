/*
 * Edits the phone number of a watch, with a WatchPhonePresenter doing the storage work and
 * reporting back through the View2 callback. initData hands the WatchsStorage from the intent to
 * the presenter. The callback's showPhone writes into the field and showPhoneError marks it.
 * Leaving compares the field with the presenter's getWatchName to decide whether to warn about
 * unsaved changes. submit does not finish the screen itself; closing is left to the callback's
 * close.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.longcos.watchphone.presentation.base.WatchInfoPresenter;
import com.android.longcos.watchphone.presentation.heartrate.WatchPhonePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

public class WatchInfoPhoneActivity extends BaseActivity {

    public final static String EXTRA_KEY = WatchInfoPhoneActivity.class.getSimpleName();

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch_info_phone);

        // Created before initData, which hands it the watch data.
        phonePresenter = new WatchPhonePresenter(viewCallback, new WatchRepository(getApplicationContext()));

        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_watch_info);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.sure) {
                    submit();
                }
                return false;
            }
        });
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone_et);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            WatchsStorage watchsStorage = (WatchsStorage) intent.getSerializableExtra(EXTRA_KEY);
            phonePresenter.saveWatchInfo(watchsStorage);
        }
    }

    private void confirmExit() {
        // Spaces are removed before comparing with the presenter's value, so text that differs
        // only by spaces, such as "12 34" against "1234", closes without a prompt.
        String phone = phoneInput.getText().toString().replaceAll(" ", "");
        if (!TextUtils.equals(phonePresenter.getWatchName(), phone)) {
            new AlertDialog(this)
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_save_tip_1))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void submit() {
        String phone = phoneInput.getText().toString();
        // Only leading and trailing whitespace is trimmed here, unlike the full space removal in
        // confirmExit; the screen stays open until the presenter calls close.
        phonePresenter.setWatchName(phone.trim());
    }

    private WatchPhonePresenter phonePresenter;
    private WatchInfoPresenter.View2 viewCallback = new WatchInfoPresenter.View2() {

        @Override
        public void showPhone(String phone) {
            phoneInput.setText(phone);
        }

        @Override
        public void showPhoneError(int res) {
            // res is a string resource id, shown as the field's inline error.
            phoneInput.setError(getString(res));
        }

        @Override
        public void showMessage(CharSequence theInputData) {
            WatchInfoPhoneActivity.this.showToast(theInputData);
        }

        @Override
        public void showMessage(@StringRes int message) {
            WatchInfoPhoneActivity.this.showToast(message);
        }

        @Override
        public void showLoading() {
            WatchInfoPhoneActivity.this.showLoading();
        }

        @Override
        public void hideLoading() {
            WatchInfoPhoneActivity.this.hideLoading();
        }

        @Override
        public void close() {
            WatchInfoPhoneActivity.this.finish();
        }
    };
}
