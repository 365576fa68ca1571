/*
 * Splash screen that first secures external-storage write permission and then lets a
 * LoginPresenter decide where to go. onViewCreated builds the presenter with the View2 listener
 * and checks the permission. If it is already granted, or the request comes back granted,
 * loadReminders runs. The presenter's callbacks then open the guide, login or main-action screen,
 * or finish the host activity. A denied request shows a permission dialog and nothing is loaded.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.SessionRemoteDataSource;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.ReminderPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.LoginPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.GuideActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.LoginActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.common.repository.impl.SetupInfoRepository;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

public final class SplashFragment extends BaseFragment {


    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * Declared as ReminderPresenter but assigned a LoginPresenter in onViewCreated; only
     * loadReminders is called on it.
     */
    private ReminderPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listener is initialised as a field, so it already exists here; the repository and data
        // source are built from the host activity.
        presenter = new LoginPresenter(listener,getActivity(),
                new SetupInfoRepository(getActivity()),
                new SessionRemoteDataSource(getActivity()));
        checkStoragePermission();

    }
    /**
     * 获取sd卡读写权限
     */
    private void checkStoragePermission() {
        // When the permission is already held, no request is made and loading starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Both branches send the same request, so the rationale answer does not change
                // behaviour. Request code 1 must match the case in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            presenter.loadReminders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; any other code goes to the superclass alone.
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted. Only the first entry
                // is checked because a single permission was asked for.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    presenter.loadReminders();
                } else {
                    WatchUtils.createPermissionDialog(getActivity(),
                            R.string.hbx_permission_need_storage,
                            true).show();
                }
                return;
        }
    }

    /**
     * Each navigation callback returns early unless the fragment is attached to a live activity,
     * because starting an activity or calling finish from a detached fragment would need an
     * activity that is gone.
     */
    private ReminderPresenter.View2 listener = new ReminderPresenter.View2() {
        @Override
        public void showLoading() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                return;
            }
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            startActivity(intent);
        }

        @Override
        public void hideLoading() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                return;
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

        @Override
        public void showEmpty() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                return;
            }
            // Launches by action string rather than class, so the system resolves which activity
            // handles it.
            Intent intent = new Intent(WatchIntents.MAIN_ACTION);
            startActivity(intent);
        }

        @Override
        public void showReminders() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                return;
            }
            // Finishes the host activity without starting anything new.
            getActivity().finish();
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
        public void showMessage(CharSequence message) {
            SplashFragment.this.showToast(message);
        }

        @Override
        public void showMessageRes(@StringRes int res) {
            showToastRes(res);
        }
    };

}
