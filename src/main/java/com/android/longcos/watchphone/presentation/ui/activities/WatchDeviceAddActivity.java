/*
 * Hosts two fragments in add_content_layout and switches them with a RadioGroup. Each check change
 * calls showTab, which finds both fragments by tag, hides the other tab's fragment and shows this
 * tab's one, adding it the first time. Because fragments are looked up by tag rather than held in
 * fields, fragments the fragment manager restores after recreation are reused instead of being
 * added again.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.WatchDeviceAddQRCodeFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.WatchDeviceAddWatchIdFragment;
import com.cydetra.business.watchsdk.R;

/**
 * 添加手表: two tabs, scanning the watch's QR code or typing its id.
 */
public class WatchDeviceAddActivity extends BaseActivity {

    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_device_add);

        initToolbar();
        tabGroup = (RadioGroup) findViewById(R.id.add_tab_group);
        // The listener is set before the first check below, so that check reaches showTab and adds
        // the first page.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Only on a first start is the QR tab forced; after recreation nothing is checked here, so
        // restored fragments are not added a second time.
        if (savedInstanceState == null) {
            tabGroup.check(R.id.add_tab_qrcode);
        }
    }

    private void initToolbar() {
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

    /**
     * Shows the tab's page; each page is made once and kept while the other shows.
     */
    private void showTab(int checkedId) {
        String showTag;
        String hideTag;
        // Any id other than the watch-id tab, an unknown one included, falls through to the QR
        // tab.
        if (checkedId == R.id.add_tab_watchid) {
            showTag = WatchDeviceAddWatchIdFragment.TAG;
            hideTag = WatchDeviceAddQRCodeFragment.TAG;
        } else {
            showTag = WatchDeviceAddQRCodeFragment.TAG;
            hideTag = WatchDeviceAddWatchIdFragment.TAG;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Null the first time a tab is shown, since the other tab's fragment has not been added
        // yet; nothing is hidden then.
        Fragment hide = getSupportFragmentManager().findFragmentByTag(hideTag);
        if (hide != null) {
            transaction.hide(hide);
        }
        Fragment show = getSupportFragmentManager().findFragmentByTag(showTag);
        if (show == null) {
            // The tag decides which class is created, so each TAG must stay paired with its own
            // fragment class here and in the else branch.
            show = WatchDeviceAddWatchIdFragment.TAG.equals(showTag)
                    ? WatchDeviceAddWatchIdFragment.newInstance()
                    : WatchDeviceAddQRCodeFragment.newInstance();
            transaction.add(R.id.add_content_layout, show, showTag);
        } else {
            transaction.show(show);
        }
        // Committed at once so the next showTab call finds the added fragment by tag; allowing
        // state loss lets a switch go through even after state has been saved.
        transaction.commitNowAllowingStateLoss();
    }
}
