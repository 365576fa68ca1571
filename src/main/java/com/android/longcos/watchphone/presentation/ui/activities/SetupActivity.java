/*
 * Hosts the settings screen: on first creation it places a SetupFragment in the container. The
 * toolbar has a back button, an exit button that asks for confirmation before logging out, and a
 * title whose taps feed a MultiTapDetector. When that detector reports a multi-tap, it clicks the
 * same exit button. Logout sends the user id and the JPush registration ID through LogoutTask; on
 * success it opens LoginActivity in a cleared task and force-unregisters the push SDK. Activity
 * results are forwarded to the Umeng share API.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.SessionRemoteDataSource;
import com.android.cydetra.watchphone.domain.model.LogoutModel;
import com.android.cydetra.watchphone.domain.task2.LogoutTask;
import com.android.cydetra.watchphone.lyutils.PackageChecker;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.SetupFragment;
import com.android.cydetra.watchphone.presentation.ui.activities.LoginActivity;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.a.format.MultiTapDetector;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.CydeTraPushInterface;
import com.umeng.socialize.UMShareAPI;

public class SetupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setupViews();
        // The fragment manager restores SetupFragment itself when the activity is recreated, so
        // adding it only when there is no saved state keeps a single copy in the container.
        if (savedInstanceState == null) {
            showSetupFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng share and login flows complete through this callback, so every result is passed on
        // to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void setupViews() {
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View exitView = findViewById(R.id.toolbar_menu_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this file the positive button is the only path to logout; the negative button
                // has no listener and only dismisses the dialog.
                new AlertDialog(SetupActivity.this)
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(R.string.hbx_setup_item_exit_1))
                        .setCancelable(true)

                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        })
                        .show();
            }
        });
        // With a conflicting app installed the exit button is hidden, but its listener stays
        // attached, so the title taps below can still reach it.
        if (PackageChecker.hasConflictingApp(this)) {
            exitView.setVisibility(View.GONE);
        }


        MultiTapDetector detector = new MultiTapDetector(6, new MultiTapDetector.ClickListener() {
            @Override
            public void onCountChanged(int dragCount, int dragedOne) {
                // The difference of the two reported counts decides the hint: dragedOne 6 and
                // dragCount 4 give 2, which shows the toast, while 6 and 3 give 3 and show
                // nothing.
                int total = dragedOne - dragCount;

                if (total <= 2) {
                    showToast("还需要点击--" + total);
                }
            }

            @Override
            public void onMultiTap() {
                // performClick runs the exit listener even when exitView is GONE, so this opens
                // the same logout confirmation dialog.
                exitView.performClick();
            }
        });

        findViewById(R.id.toolbar_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detector.tap();
            }
        });

    }

    private void showSetupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_layout, SetupFragment.newInstance(), SetupFragment.TAG);
        transaction.commit();
    }


    /**
     * Gathers the logged-in user id and this device's JPush registration ID, shows the loading
     * dialog, and runs LogoutTask; both callbacks hide the dialog again.
     */
    private void logout() {
        String userid = App.getInstance().getLoginUser().getUserid();
        String identity = JPushInterface.getRegistrationID(getApplicationContext());
        LogoutModel model = new LogoutModel();
        model.setUserId(userid);
        model.setIdentity(identity);

        showLoadingDialog();
        new LogoutTask(model, new SessionRemoteDataSource(getApplicationContext())).execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                hideLoadingDialog();
                Intent intent = new Intent(SetupActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // so back from the login screen cannot return to a signed-in page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Push unregistration happens only after the logout task succeeds; on error the
                // dialog closes and the user stays on this screen, still signed in.
                CydeTraPushInterface.unregisterForce();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                hideLoadingDialog();
            }
        });
    }

}
