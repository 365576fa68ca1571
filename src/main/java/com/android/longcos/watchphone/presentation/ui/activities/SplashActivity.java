/*
 * Launch screen: it turns off back navigation through the base class, initialises ActivityUtils
 * with this activity, starts the push SDK, then fills the container with a SplashFragment.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.SplashFragment;
import com.ec.utils.format.ActivityUtils;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.CydeTraPushInterface;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setBackEnable(false);
        ActivityUtils.init(this);

        CydeTraPushInterface.startPush();
        showSplashFragment();
    }

    private void showSplashFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps a single SplashFragment in the container even when onCreate runs again
        // after recreation.
        transaction.replace(R.id.container_layout, SplashFragment.newInstance());
        transaction.commit();
    }


}
