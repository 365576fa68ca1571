/*
 * Shows one notification list chosen by the EXTRA_TYPE extra, sets the toolbar title to match, and
 * routes the toolbar delete button to that list's clear-all dialog. onCreate binds the views
 * before attaching the delete listener and before choosing the fragment, since both steps use
 * them.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.fragment.NotificationMessagesFunctionFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.NotificationMessagesSmsFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.NotificationMessagesSystemFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.NotificationMessagesVerifyFragment;
import com.cydetra.business.watchsdk.R;

/**
 * description：系统信息，短信消息等列表信息容器页面
 */
public class NotificationMessagesDetailActivity extends BaseActivity {

    /**
     * Intent key for the list type; callers put 1 for system, 2 for SMS, 3 for verification or 4
     * for function.
     */
    public static final String EXTRA_TYPE = "type";
    private TextView   titleView;
    private View deleteView;
    /**
     * Set only by showFragment; stays null when the type is outside 1 to 4.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_messages_detail);

        initToolbar();
        bindViews();
        setDeleteListener();
        loadIntentData();
    }


    /*initToolbar*/
    private void initToolbar() {
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_menu_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes this page, returning to whatever started it.
                finish();
            }
        });
    }


    private void bindViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title_tv);
        deleteView = findViewById(R.id.toolbar_menu_del);
    }


    private void setDeleteListener() {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the fragment's concrete class; when currentFragment is null every
                // instanceof test is false and the click does nothing.
                if (currentFragment instanceof NotificationMessagesSystemFragment) {
                    ((NotificationMessagesSystemFragment) currentFragment).showDeleteAllDialog();
                } else if (currentFragment instanceof NotificationMessagesSmsFragment) {
                    ((NotificationMessagesSmsFragment) currentFragment).showDeleteAllDialog();
                } else if (currentFragment instanceof NotificationMessagesVerifyFragment) {
                    ((NotificationMessagesVerifyFragment) currentFragment).showClearDialog();
                } else if (currentFragment instanceof NotificationMessagesFunctionFragment) {
                    ((NotificationMessagesFunctionFragment) currentFragment).showClearAllDialog();
                }
            }
        });
    }

    private void loadIntentData() {
        if (getIntent() != null) {
            // A missing extra defaults to 1, the system list.
            showFragment(getIntent().getIntExtra(EXTRA_TYPE, 1));
        }
    }

    private void showFragment(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Example: type 3 sets title_7 and puts a new verification fragment into container_layout;
        // type 9 falls to default, leaving the container empty and the title unchanged.
        switch (index) {
            case 1:
                titleView.setText(R.string.hbx_notification_messages_title_5);
                currentFragment = NotificationMessagesSystemFragment.newInstance();
                fragmentTransaction.replace(R.id.container_layout, currentFragment);
                break;
            case 2:
                titleView.setText(R.string.hbx_notification_messages_title_6);
                currentFragment = NotificationMessagesSmsFragment.newInstance();
                fragmentTransaction.replace(R.id.container_layout, currentFragment);
                break;
            case 3:
                titleView.setText(R.string.hbx_notification_messages_title_7);
                currentFragment = NotificationMessagesVerifyFragment.newInstance();
                fragmentTransaction.replace(R.id.container_layout, currentFragment);
                break;
            case 4:
                titleView.setText(R.string.hbx_notification_messages_title_8);
                currentFragment = NotificationMessagesFunctionFragment.newInstance();
                fragmentTransaction.replace(R.id.container_layout, currentFragment);
                break;
            default:
                break;
        }

        // commitAllowingStateLoss does not throw if the activity state has already been saved; in
        // the default case it commits an empty transaction.
        fragmentTransaction.commitAllowingStateLoss();
    }


}
