/*
 * Lets the user pick a Wi-Fi network and password for the watch, passing each action to a
 * WifiHotspotPresenter that answers through the WifiHotSpotPresenter.View2 callback field. Tapping
 * the SSID row needs ACCESS_FINE_LOCATION. Once that is held, the presenter's scanWifi runs; its
 * showScanFinished callback scans locally and hands the named results to saveHotSpots, and a
 * chooser dialog from showHotSpotList fills the SSID field. A WaitToWifiHotSpotEvent also passes a
 * list to the presenter. The sure button sends the SSID and password through connectHotSpot, the
 * switch sends its new state with both fields, and onWifiSetSuccess closes the screen.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.WatchSettingRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.WifiHotSpotPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.WifiHotspotPresenter;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WifiChooser;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.WaitToWifiHotSpotEvent;
import com.ec.a.format.WifiScanner;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WatchSetsWifiActivity extends BaseActivity {

    private static final String TAG = WatchSetsWifiActivity.class.getSimpleName();
    private WifiHotspotPresenter presenter;
    private LinearLayout ssidLayout;
    private TextView ssidText;
    private EditText passwordText;
    private SwitchButton enableSwitch;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_sets_wifi);
        // Registration happens before presenter is assigned; onEvent null-checks presenter for
        // that gap, and onDestroy unregisters so the bus drops its reference to this activity.
        EventBus.getDefault().register(this);
        //1、初始化
        this.presenter = new WifiHotspotPresenter(callback, new WatchSettingRepositoryImpl());
        //2、初始化界面
        initToolbar();
        // Views are found before presenter.init so callbacks made from it can fill the fields; the
        // callback field is already set when the activity is constructed.
        initViews();
        initListeners();
        //3.初始化数据
        this.presenter.init(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 5 is the location request made from the SSID row. Only the first result is
            // checked. An empty array, which Android delivers when the request is interrupted,
            // counts as denied and shows the location-permission dialog instead of scanning.
            case 5:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.presenter.scanWifi();
                } else {
                    WatchUtils.createPermissionDialog(WatchSetsWifiActivity.this, R.string.hbx_permission_need_location, false).show();
                }
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        final MyToolbar toolbar_layout = (MyToolbar) findViewById(R.id.toolbar_layout);
        final ImageView toolbar_menu_back = (ImageView) findViewById(R.id.toolbar_menu_back);
        // The back icon closes the screen without sending anything to the presenter.
        toolbar_menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchSetsWifiActivity.this.finish();
            }
        });
    }

    private void initViews() {
        this.ssidLayout = (LinearLayout) findViewById(R.id.ssid_layout);
        this.ssidText = (TextView) findViewById(R.id.ssid_view);
        this.passwordText = (EditText) findViewById(R.id.pwd_view);
        this.enableSwitch = (SwitchButton) findViewById(R.id.enable_tb);
        this.sureButton = (Button) findViewById(R.id.sure_btn);
    }

    private void initListeners() {
        // The switch has already toggled when this runs, so enabled is the new state. It is sent
        // together with whatever SSID and password the fields hold at that moment, which may be
        // empty strings.
        this.enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = WatchSetsWifiActivity.this.enableSwitch.isChecked();
                String ssid = WatchSetsWifiActivity.this.ssidText.getText().toString();
                String pwd = WatchSetsWifiActivity.this.passwordText.getText().toString();
                WatchSetsWifiActivity.this.presenter.sendWifiResult(enabled, ssid, pwd);
            }
        });
        this.ssidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without ACCESS_FINE_LOCATION, the same request with code 5 is made whether or
                // not a rationale should be shown, and scanning resumes in
                // onRequestPermissionsResult. With the permission, scanning starts at once.
                if (ContextCompat.checkSelfPermission(WatchSetsWifiActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(WatchSetsWifiActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(WatchSetsWifiActivity.this,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                5);
                    } else {
                        ActivityCompat.requestPermissions(WatchSetsWifiActivity.this,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                5);
                    }
                } else {
                    WatchSetsWifiActivity.this.presenter.scanWifi();
                }
            }
        });
        // Sends the current field contents to connectHotSpot; this code does no check, so an empty
        // SSID or password goes through as an empty string.
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //向手表连接wifi
                String ssid = WatchSetsWifiActivity.this.ssidText.getText().toString();
                String pwd = WatchSetsWifiActivity.this.passwordText.getText().toString();
                WatchSetsWifiActivity.this.presenter.connectHotSpot(ssid, pwd);
            }
        });
    }

    /**
     * Presenter-to-screen bridge; these methods do not check isFinishing, only whether the target
     * view is null.
     */
    private WifiHotSpotPresenter.View2 callback = new WifiHotSpotPresenter.View2() {

        @Override
        public void showScanFinished() {
            // Builds one WifiHotSpotModel per scan result with a non-empty SSID, copying the SSID,
            // BSSID and signal level. The level is stored as decimal text, so a level of -65 dBm
            // becomes "-65". A null result list yields an empty list, which is still passed to
            // saveHotSpots.
            final List<WifiHotSpotModel> leaveList = new ArrayList<WifiHotSpotModel>();
            final WifiScanner wifiScanner = new WifiScanner(WatchSetsWifiActivity.this.getApplicationContext());
            wifiScanner.startScan();
            final List<ScanResult> scanResults = wifiScanner.getScanResults();
            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    if (TextUtils.isEmpty(scanResult.SSID)) {
                        continue;
                    }
                    WifiHotSpotModel model = new WifiHotSpotModel();
                    model.setWifiName(scanResult.SSID);
                    model.setWifiMac(scanResult.BSSID);
                    model.setWifiRssi(Integer.toString(scanResult.level));
                    leaveList.add(model);
                }
            }
            WatchSetsWifiActivity.this.presenter.saveHotSpots(leaveList);
        }

        @Override
        public void showHotSpotList(List<WifiHotSpotModel> models) {
            // Shows the models in a headerless bottom sheet. Tapping an item copies its name into
            // the SSID field, clears the password so one typed for another network is not reused,
            // and dismisses the sheet.
            final DialogPlus dialog;
            final WifiChooser contentView = new WifiChooser(WatchSetsWifiActivity.this);
            contentView.addItems(models);
            ViewHolder viewHolder = new ViewHolder(contentView.getView());
            dialog = DialogPlus.newDialog(WatchSetsWifiActivity.this)
                    .setContentHolder(viewHolder)
                    .setHeader(null)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(null)
                    .setExpanded(false)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnCancelListener(null)
                    .setContentBackgroundResource(android.R.color.white)
                    .setOnClickListener(null)
                    .create();
            dialog.show();
            contentView.setListener(new WifiChooser.OnWifiItemClickListener() {
                @Override
                public void onWifiItemClick(int pos, WifiHotSpotModel selected) {
                    final String ssid = selected.getWifiName();
                    if (ssidText != null) {
                        ssidText.setText(ssid);
                        passwordText.setText("");
                    }
                    dialog.dismiss();
                }
            });
        }

        // Sets the switch's checked state; setChecked does not fire the click listener, so no
        // sendWifiResult call follows.
        @Override
        public void showEnabled(boolean enabled) {
            //show switch
            if (WatchSetsWifiActivity.this.enableSwitch != null) {
                WatchSetsWifiActivity.this.enableSwitch.setChecked(enabled);
            }
        }

        // Puts the given name into the SSID field.
        @Override
        public void showMessage(String name) {
            if (ssidText != null) {
                ssidText.setText(name);
            }
        }

        // Puts the given string into the password field.
        @Override
        public void showError(String pwd) {
            if (passwordText != null) {
                passwordText.setText(pwd);
            }
        }

        // Controls whether the switch can be tapped, not whether it is checked.
        @Override
        public void showConnected(boolean connected) {
            if (enableSwitch != null) {
                enableSwitch.setEnabled(connected);
            }
        }

        // Enables the sure button when the flag is true and disables it when false.
        @Override
        public void showScanning(boolean scanning) {
            if (sureButton != null) {
                sureButton.setEnabled(scanning);
            }
        }

        // Ends this activity once the presenter reports success; onDestroy then unregisters it
        // from the bus.
        @Override
        public void onWifiSetSuccess() {
            //finish
            WatchSetsWifiActivity.this.finish();
        }

        @Override
        public void showProgress() {
            WatchSetsWifiActivity.this.showProgressDialog();
        }

        @Override
        public void hideProgress() {
            WatchSetsWifiActivity.this.hideProgressDialog();
        }

        @Override
        public void showToast(CharSequence message) {
            WatchSetsWifiActivity.this.showToast(message);
        }

        @Override
        public void showToast(@StringRes int resId) {
            WatchSetsWifiActivity.this.showToast(resId);
        }
    };

    /**
     * Hands the list carried by each WaitToWifiHotSpotEvent to the presenter; the null check
     * covers events delivered before onCreate assigns presenter.
     */
    @Subscribe
    public void onEvent(WaitToWifiHotSpotEvent event) {
        if (this.presenter != null) {
            this.presenter.showHotSpots(event.getList());
        }
    }
}
