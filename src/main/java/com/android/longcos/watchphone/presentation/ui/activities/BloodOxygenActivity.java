/*
 * Hosts a single BloodOxygenFragment inside container_layout, behind a toolbar whose back image
 * finishes the activity. The fragment is placed by one replace transaction during onCreate.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.BloodOxygenFragment;
import com.cydetra.business.watchsdk.R;

public class BloodOxygenActivity extends BaseActivity {

    /**
     * Holds the fragment created by addFragment.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxygen);
        initToolbar();
        initEmpty();
        initContent();
    }

    private void initToolbar() {
        ImageView backImage = (ImageView) findViewById(R.id.toolbar_menu_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEmpty() {
    }

    private void initContent() {
        addFragment();
    }

    private void addFragment() {
        // replace removes any fragment already in container_layout. On each onCreate, including
        // one after recreation, a new BloodOxygenFragment takes the container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = BloodOxygenFragment.newInstance();
        fragmentTransaction.replace(R.id.container_layout, fragment);
        fragmentTransaction.commit();
    }

}
