/*
 * Hosts a tabbed screen whose four radio buttons swap fragments in one container, creating each
 * fragment on its first selection and afterwards only hiding and showing it. onCreate finds the
 * views, attaches the tab listener, rebinds and hides any fragments the fragment manager restored,
 * and then selects the tab named by the "MainGotoType" extra, which onNewIntent also reads. A
 * push-register presenter reports through viewListener, which shows an update dialog, a loading
 * dialog or toasts. The push client is registered during onCreate and force-unregistered when the
 * user leaves through the back-press detector, and a ChangeMapTypeEvent makes the location
 * fragment be rebuilt.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.android.longcos.watchphone.presentation.base.VersionCheckPresenter;
import com.android.longcos.watchphone.presentation.heartrate.PushRegisterPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.ChangeMapTypeEvent;
import com.android.longcos.watchphone.presentation.ui.event.RegisterPushEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuDeviceFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuLocationFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.MenuMoreFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuScheduleFragment;
import com.android.longcos.watchphone.presentation.ui.service.MessagesService;
import com.ec.utils.format.ActivityUtils;
import com.ec.a.format.MultiTapDetector;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.CydeTraPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Main2Activity extends BaseActivity {
    private static final String TAG = Main2Activity.class.getSimpleName();

    private FrameLayout menuLayoutOutter;
    private RadioGroup menuLayout;
    private RadioButton menuDeviceButton;
    private RadioButton menuLocationButton;
    private RadioButton menuNotifyButton;
    private RadioButton menuMoreButton;
    private FrameLayout containerLayout;

    /**
     * The fragment now shown in the container; the tab listener hides it before showing or adding
     * the next one, so at most one tab fragment is visible after each switch.
     */
    private Fragment currentFragment;
    /**
     * Each tab fragment stays null until its tab is first selected or it is found by tag after
     * recreation; a null field is what sends the tab listener down the create-and-add branch.
     */
    private MenuDeviceFragment deviceFragment;
    private MenuLocationFragment locationFragment;
    private MenuScheduleFragment scheduleFragment;
    private MenuMoreFragment moreFragment;

    /**
     * Built on the first back press and kept afterwards, so the tap count carries over from one
     * press to the next.
     */
    private MultiTapDetector backPressTimer;

    private PushRegisterPresenter presenter;

    /**
     * Callbacks from the presenter created in onCreate; they drive this activity's dialogs and
     * toasts.
     */
    private VersionCheckPresenter.VersionCheckView viewListener = new VersionCheckPresenter.VersionCheckView() {

        @Override
        public void showVersion(CheckAppVersionBean bean) {
            // menuLayout is set in initViews, so a callback that arrives before the views are
            // found shows no dialog.
            if (menuLayout != null) {
                final String verStr = bean.getVerStr();
                final String intro = bean.getIntro();

                final StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.hbx_check_app_update_can_ver_str))
                        .append(verStr).append("\n\n")
                        .append(intro);

                // Type 2 gives a dialog with no cancel button that cannot be dismissed; any other
                // type gives a cancelable dialog with a cancel button.
                if (bean.getType() == 2) {
                    new AlertDialog(Main2Activity.this)
                            .setTitle(getString(R.string.hbx_check_app_update_title))
                            .setMsg(builder.toString())
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.hbx_check_app_update_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(bean.getDownurl()));
                                    startActivity(intent);
                                    // After the download link is opened, the activity finishes, so
                                    // under type 2 the user cannot keep using this screen.
                                    finish();
                                }
                            }).show();
                } else {
                    new AlertDialog(Main2Activity.this)
                            .setTitle(getString(R.string.hbx_check_app_update_title))
                            .setMsg( builder.toString())
                            .setCancelable(true)
                            .setNegativeButton(getString(R.string.hbx_check_app_update_cancel), null)
                            .setPositiveButton(getString(R.string.hbx_check_app_update_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(bean.getDownurl()));
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }

        @Override
        public void showProgress() {
            showLoadingDialog();
        }

        @Override
        public void hideProgress() {
            dismissLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence text) {
            Main2Activity.this.showToast(text);
        }

        @Override
        public void showMessage(@StringRes int resId) {
            Main2Activity.this.showToast(resId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setBackEnable(false);
        // Registered here and unregistered in onDestroy, so events reach this activity for its
        // whole lifetime, including while it is paused.
        EventBus.getDefault().register(this);
        ActivityUtils.init(this);

        // init module params
        presenter = new PushRegisterPresenter(viewListener, this, new UserRemoteDataSource(getApplicationContext()), new UserSetupRepository(getApplicationContext()));

        // Order matters: bindTabListener needs menuLayout from initViews, and the listener must be
        // in place before gotoTab checks a button, because the listener is what adds the fragment.
        initViews();
        bindTabListener();
        initData();

        // restore fragments after recreation, all hidden
        if (savedInstanceState != null) {
            // After recreation the fragment manager re-adds the fragments, but these fields start
            // null; looking them up by the tags used when adding rebinds them, so the tab listener
            // shows the existing instance instead of adding a duplicate.
            FragmentManager fm = getSupportFragmentManager();
            deviceFragment = (MenuDeviceFragment) fm.findFragmentByTag(MenuDeviceFragment.TAG);
            locationFragment = (MenuLocationFragment) fm.findFragmentByTag(MenuLocationFragment.TAG);
            scheduleFragment = (MenuScheduleFragment) fm.findFragmentByTag(MenuScheduleFragment.TAG);
            moreFragment = (MenuMoreFragment) fm.findFragmentByTag(MenuMoreFragment.TAG);
            final FragmentTransaction transaction =  fm.beginTransaction();
            if (deviceFragment != null) {
                transaction.hide(deviceFragment);
            }
            if (locationFragment != null) {
                transaction.hide(locationFragment);
            }
            if (scheduleFragment != null) {
                transaction.hide(scheduleFragment);
            }
            if (moreFragment != null) {
                transaction.hide(moreFragment);
            }

            // currentFragment is still null here, so the tab listener would hide nothing; hiding
            // every restored fragment first leaves only the tab chosen by gotoTab visible.
            transaction.commit();
        }

        // jump to target tab
        gotoTab(getIntent() != null ? getIntent().getIntExtra("MainGotoType", 1) : 1);

        // Receives the same bundle, so the presenter can tell a fresh start from a recreation.
        presenter.init(savedInstanceState);
        Intent intent = new Intent(getApplicationContext(), MessagesService.class);
        // Started on every onCreate, including each recreation.
        startService(intent);
        // register long cos push
        String devConf = new PasswordStorage(getApplication()).load().getCydeTraPushConfig();

        // An empty or missing config gives the one-argument registration.
        if (TextUtils.isEmpty(devConf)) {
            // no saved push config: register with the user name only
            CydeTraPushInterface.register(App.getInstance().getLoginUser().getLoginUserName());
        } else {
            // saved push config holds two '|'-separated parts
            String[] strs = devConf.split("\\|");
            // The stored config must hold a second part that parses as an int. For example,
            // "host|8080" registers with "host", 8080 and the login user name.
            CydeTraPushInterface.register(strs[0], Integer.parseInt(strs[1]), App.getInstance().getLoginUser().getLoginUserName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog the presenter opened, so it does not stay up while the
        // activity is in the background.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate, then stops EventBus delivery, pairing the
        // register call in onCreate.
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so the extra is read again. A missing extra falls
        // back to 1, the device tab.
        gotoTab(intent != null ? intent.getIntExtra("MainGotoType", 1) : 1);
    }

    @Override
    public void onBackPressed() {
        // exit only on a second back press within the interval
        if (backPressTimer == null) {
            // Requires two taps; onCountChanged shows the exit hint, and onMultiTap ends the
            // screen.
            backPressTimer = new MultiTapDetector(2, new MultiTapDetector.ClickListener() {
                @Override
                public void onCountChanged(int remainingCount, int originCount) {
                    showToast(R.string.hbx_main_double_click_exit);
                }

                @Override
                public void onMultiTap() {
                    // unregister push before exiting
                    CydeTraPushInterface.unregisterForce();
                    // Calls the superclass's onBackPressed directly, skipping this override so the
                    // tap check is not run again.
                    Main2Activity.super.onBackPressed();
                }
            });
            // Interval of 2000 ms, as read by the detector.
            backPressTimer.setInterval(2000);
        }

        backPressTimer.tap();
    }

    /**
     * find views from resource first time.
     */
    private void initViews() {
        menuLayoutOutter = (FrameLayout) findViewById(R.id.menu_layout_outter);
        menuLayout = (RadioGroup) findViewById(R.id.menu_layout);
        menuDeviceButton = (RadioButton) findViewById(R.id.menu_device);
        menuLocationButton = (RadioButton) findViewById(R.id.menu_location);
        menuNotifyButton = (RadioButton) findViewById(R.id.menu_notify);
        menuMoreButton = (RadioButton) findViewById(R.id.menu_more);
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
    }

    private void bindTabListener() {
        menuLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // One transaction per switch holds both the hide of the old fragment and the add
                // or show of the new one.
                final FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }

                // Example: with the device tab showing, the first press on the location tab hides
                // deviceFragment, creates locationFragment, adds it under its tag and makes it
                // current. A later press on the same tab only shows it.
                if (checkedId == R.id.menu_device) {
                    if (deviceFragment == null) {
                        deviceFragment = MenuDeviceFragment.newInstance();
                        transaction.add(R.id.container_layout, deviceFragment, MenuDeviceFragment.TAG);
                    } else {
                        transaction.show(deviceFragment);
                    }
                    currentFragment = deviceFragment;
                } else if (checkedId == R.id.menu_location) {
                    if (locationFragment == null) {
                        locationFragment = MenuLocationFragment.newInstance();
                        transaction.add(R.id.container_layout, locationFragment, MenuLocationFragment.TAG);
                    } else {
                        transaction.show(locationFragment);
                    }
                    currentFragment = locationFragment;
                } else if (checkedId == R.id.menu_notify) {
                    if (scheduleFragment == null) {
                        scheduleFragment = MenuScheduleFragment.newInstance();
                        transaction.add(R.id.container_layout, scheduleFragment, MenuScheduleFragment.TAG);
                    } else {
                        transaction.show(scheduleFragment);
                    }
                    currentFragment = scheduleFragment;
                } else if (checkedId == R.id.menu_more) {
                    if (moreFragment == null) {
                        moreFragment = MenuMoreFragment.newInstance();
                        transaction.add(R.id.container_layout, moreFragment, MenuMoreFragment.TAG);
                    } else {
                        transaction.show(moreFragment);
                    }
                    currentFragment = moreFragment;
                }

                // Allows the switch even after the activity state has been saved, for example when
                // onNewIntent calls gotoTab; such a change may be lost if the activity is
                // recreated.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
    }

    /**
     * Maps 1 to 4 to the device, location, notify and more buttons. Any other value checks
     * nothing, so the shown tab stays as it was.
     */
    private void gotoTab(int tabId) {
        if (menuLayout != null) {
            switch (tabId) {
                case 1:
                    menuLayout.check(R.id.menu_device);
                    break;
                case 2:
                    menuLayout.check(R.id.menu_location);
                    break;
                case 3:
                    menuLayout.check(R.id.menu_notify);
                    break;
                case 4:
                    menuLayout.check(R.id.menu_more);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(RegisterPushEvent registerPushEvent) {
    }

    @Subscribe
    public void onEvent(ChangeMapTypeEvent changeMapTypeEvent) {
        // drop the location fragment so it is rebuilt with the new map type
        if (presenter != null && locationFragment != null && locationFragment.isAdded()) {
            // Only runs when onCreate has built the presenter and the location fragment is
            // attached to this activity.
            final FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.remove(locationFragment);
            // Taken before the field is cleared; once the field is null, the comparison would no
            // longer match.
            final boolean wasCurrent = currentFragment == locationFragment;
            // Clearing the field makes the next selection of the location tab create and add a new
            // instance. If the location tab is showing, the new instance is added right away.
            locationFragment = null;
            if (wasCurrent) {
                locationFragment = MenuLocationFragment.newInstance();
                transaction.add(R.id.container_layout, locationFragment, MenuLocationFragment.TAG);
                currentFragment = locationFragment;
            }
            // The remove and any re-add share one transaction, so a showing location tab is
            // swapped in one step under the same tag.
            transaction.commitAllowingStateLoss();
        }
    }

}
