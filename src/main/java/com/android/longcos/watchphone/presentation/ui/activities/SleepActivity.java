/*
 * Sleep screen shell: onCreate sets the layout, wires the toolbar back arrow to finish, and puts a
 * SleepFragment in the container, which holds all the visible content.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.SleepFragment;
import com.cydetra.business.watchsdk.R;

public class SleepActivity extends BaseActivity {

    private Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        bindBackButton();
        prepareDefaults();
        initContent();
    }

    private void bindBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_menu_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void prepareDefaults() {
    }

    private void initContent() {
        showSleepFragment();
    }

    private void showSleepFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = SleepFragment.newInstance();
        // replace rather than add, so on recreation the fragment the system restored into the
        // container is swapped for this fresh instance instead of stacking under it; the field
        // keeps the newest one.
        transaction.replace(R.id.container_layout, fragment);
        transaction.commit();
    }
}
