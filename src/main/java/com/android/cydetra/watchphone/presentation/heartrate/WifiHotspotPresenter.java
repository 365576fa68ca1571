/*
 * Backs the watch Wi-Fi hotspot screen. On init it loads the watch settings and shows the saved
 * hotspot switch, SSID and password. It sends hotspot changes through SetWifiHotSpotTask:
 * connectHotSpot keeps the current on/off state, while sendWifiResult sets it. A scan starts with
 * a server request; the results then arrive through showHotSpots, which accepts them only while
 * the scanning flag is set, and a 20-second timeout clears that flag. saveHotSpots merges further
 * entries without duplicates and pushes the combined list to the view. Each task is registered
 * with RequestManager under this presenter's key so that onDestroy can cancel it.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.SetWifiHotSpotModel;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.cydetra.watchphone.domain.model.WifisetBean;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.android.cydetra.watchphone.domain.task2.QueryWatchSettingTask;
import com.android.cydetra.watchphone.domain.task2.QueryWifiHotSpotTask;
import com.android.cydetra.watchphone.domain.task2.SetWifiHotSpotTask;
import com.android.longcos.watchphone.presentation.base.WifiHotSpotPresenter;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchSetsEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.core.task.data.request.manager.RequestManager;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiHotspotPresenter extends WifiHotSpotPresenter {
    private final String tag = WifiHotspotPresenter.class.getSimpleName();
    private final View view;
    private final WatchSettingRepository executor;
    private WatchSettingBean settings;
    /**
     * The one list shown by showHotSpotList. Entries from scans are marked with setScanWifi(true)
     * and entries from saveHotSpots with false.
     */
    private List<WifiHotSpotModel> hotSpots;
    private Handler handler;
    /**
     * True only between a successful scan request and either showHotSpots or the timeout,
     * whichever comes first.
     */
    private boolean scanning = false;
    private Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // Ends a scan that got no results in time; if showHotSpots already cleared the flag,
            // this does nothing.
            if (scanning) {
                scanning = false;
                view.hideLoading();
                view.showScanFinished();
            }
        }
    };

    public WifiHotspotPresenter(View view, WatchSettingRepository executor) {
        this.view = view;
        this.executor = executor;
        this.hotSpots = new ArrayList<>();
        this.handler = new Handler();
    }

    @Override
    public void init(Bundle savedState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSettings();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same toString key under which every task here is added, so all pending requests
        // from this presenter are cancelled, and a pending scan timeout is removed too.
        RequestManager.cancel(this.toString());
        handler.removeCallbacks(scanTimeout);
    }

    @Override
    public void connectHotSpot(final String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            view.showMessage(R.string.hbx_watch_sets_wifi_name_not_empty);
            return;
        }
        LoginUserStorage storage = App.getInstance().getLoginUser();
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        // Without a login user or a current watch, nothing is sent and the view gets no feedback.
        if (storage != null && watchsStorage != null) {

            String userid = storage.getUserid();
            String watchId = watchsStorage.getWatchId();
            SetWifiHotSpotModel setWifiHotSpotModel = new SetWifiHotSpotModel();
            // Keeps the hotspot on/off value from the cached settings, which is 0 if none are
            // loaded.
            setWifiHotSpotModel.setWifienable(getWifiEnable());
            // The SSID is also passed as the MAC field.
            setWifiHotSpotModel.setWifimac(ssid);
            setWifiHotSpotModel.setWifissid(ssid);
            setWifiHotSpotModel.setWifipwd(password);

            view.showLoading();
            // The connect control is disabled while the request runs and enabled again on both
            // success and failure.
            view.showConnected(false);
            SetWifiHotSpotTask setHotSpot = new SetWifiHotSpotTask(userid, watchId, setWifiHotSpotModel, executor);
            setHotSpot.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    view.showConnected(true);
                    view.hideLoading();

                    view.showMessage(R.string.hbx_common_all_edit_ok);

                    EventBus.getDefault().post(new GetWatchSetsEvent());
                    view.onWifiSetSuccess();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.showConnected(true);
                    view.hideLoading();
                    view.showMessage(R.string.hbx_common_all_edit_fail);
                }
            });
            RequestManager.add(this.toString(), setHotSpot);
        }
    }

    /**
     * 热点开关
     *
     * @return
     */
    private int getWifiEnable() {
        // Returns 0 when settings or their wifiset are missing; a null wifiset throws inside the
        // try, the exception is caught, and 0 is returned.
        int wifienable = 0;
        try {
            if (settings != null) {
                WifisetBean wifiset = settings.getWifiset();
                wifienable = wifiset.getWifienable();
            }
        } catch (Exception e) {
        }
        return wifienable;
    }

    @Override
    public void sendWifiResult(final boolean enabled, String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            view.showMessage(R.string.hbx_watch_sets_wifi_name_not_empty);

            //这里设置switch不可能发生改变
            view.showEnabled(!enabled);
            return;
        }
        LoginUserStorage storage = App.getInstance().getLoginUser();
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        if (storage != null && watchsStorage != null) {

            String userid = storage.getUserid();
            String watchId = watchsStorage.getWatchId();
            // The boolean becomes 1 for on and 0 for off; for example, enabled true sends
            // wifienable 1.
            int mode = enabled ? 1 : 0;
            SetWifiHotSpotModel setWifiHotSpotModel = new SetWifiHotSpotModel();
            setWifiHotSpotModel.setWifienable(mode);
            setWifiHotSpotModel.setWifimac(ssid);
            setWifiHotSpotModel.setWifissid(ssid);
            setWifiHotSpotModel.setWifipwd(password);

            view.showLoading();
            view.showScanning(false);
            SetWifiHotSpotTask setHotSpot = new SetWifiHotSpotTask(userid, watchId, setWifiHotSpotModel, executor);
            setHotSpot.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {

                    view.hideLoading();
                    view.showScanning(true);
                    view.showMessage(R.string.hbx_common_all_edit_ok);
                    view.showEnabled(enabled);
                    EventBus.getDefault().post(new GetWatchSetsEvent());
                    // Reloads the settings after success so that the cache and the SSID and
                    // password fields match the server.
                    loadSettings();

                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideLoading();
                    view.showMessage(R.string.hbx_common_all_edit_fail);

                    //这里设置switch不可能发生改变
                    view.showEnabled(!enabled);
                    view.showScanning(true);
                }
            });
            RequestManager.add(this.toString(), setHotSpot);
        }
    }

    @Override
    public void scanWifi() {
        LoginUserStorage storage = App.getInstance().getLoginUser();
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        if (storage != null && watchsStorage != null) {

            String userid = storage.getUserid();
            String watchId = watchsStorage.getWatchId();

            view.showLoading();
            QueryWifiHotSpotTask querySettings = new QueryWifiHotSpotTask(userid, watchId, executor);
            querySettings.execute(new ResultCallback<List<WifiHotSpotModel>>() {
                @Override
                public void onSuccess(List<WifiHotSpotModel> been) {

                    if (been != null) {
                        hotSpots.addAll(been);
                    }

                    // Loading stays visible after this success; it is hidden when results reach
                    // showHotSpots or when the 20,000 ms (1000 * 20) timeout fires.
                    scanning = true;
                    // Removing any earlier timeout first keeps exactly one pending timeout when
                    // scans are started again.
                    handler.removeCallbacks(scanTimeout);
                    handler.postDelayed(scanTimeout, 1000 * 20);
                    hotSpots.clear();

                    Log.d(tag, "scanWifi onSuccess ，正在等待长连接");

                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideLoading();
                    view.showScanFinished();
                    Log.d(tag, "scanWifi Error");
                }
            });
            RequestManager.add(this.toString(), querySettings);
        }
    }

    @Override
    public void showHotSpots(List<WifiHotSpotModel> results) {
        // Results that arrive after the timeout, or with no scan running, are dropped.
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(scanTimeout);
            view.hideLoading();
            if (results != null && !results.isEmpty()) {
                for (WifiHotSpotModel hotSpot : results) {
                    // contains uses WifiHotSpotModel's equals, so the dedupe follows that method's
                    // notion of sameness.
                    if (!hotSpots.contains(hotSpot)) {
                        hotSpot.setScanWifi(true);
                        hotSpots.add(hotSpot);
                    }
                }
            }
            view.showScanFinished();
        }
    }

    @Override
    public void saveHotSpots(List<WifiHotSpotModel> list) {

        // Entries already in the list keep their existing scan mark; only new ones are added with
        // setScanWifi(false).
        if (list != null && !list.isEmpty()) {
            for (WifiHotSpotModel hotSpot : list) {
                if (!hotSpots.contains(hotSpot)) {
                    hotSpot.setScanWifi(false);
                    hotSpots.add(hotSpot);
                }
            }
        }

        view.showHotSpotList(hotSpots);
    }

    @Override
    public boolean isWifiEnabled() {
        boolean isWifi = false;
        try {
            // A missing settings object or wifiset throws here, and the exception is caught, so
            // the result is false.
            WifisetBean wifiset = settings.getWifiset();
            isWifi = wifiset.getWifienable() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifi;
    }

    private void loadSettings() {

        LoginUserStorage storage = App.getInstance().getLoginUser();
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        if (storage != null && watchsStorage != null) {
            String userid = storage.getUserid();
            String watchId = watchsStorage.getWatchId();

            view.showLoading();
            QueryWatchSettingTask querySettings = new QueryWatchSettingTask(userid, watchId, executor);
            querySettings.execute(new ResultCallback<WatchSettingBean>() {
                @Override
                public void onSuccess(WatchSettingBean been) {
                    // A null bean is stored as well, which clears the cache; applySettings then
                    // leaves the view as it was.
                    applySettings(been);
                    view.hideLoading();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideLoading();
                }
            });
            RequestManager.add(this.toString(), querySettings);
        }


    }

    private void applySettings(WatchSettingBean watchSetting) {
        // The cache is assigned before isWifiEnabled runs, because that method reads settings.
        settings = watchSetting;
        if (settings != null) {
            boolean wifiEnabled = isWifiEnabled();
            view.showEnabled(wifiEnabled);
            WifisetBean wifiset = settings.getWifiset();
            if (wifiset != null) {
                String wifissid = wifiset.getWifissid();
                String wifipwd = wifiset.getWifipwd();

                // Here the view's message slot shows the saved SSID and its error slot shows the
                // saved password.
                view.showMessage(wifissid);

                view.showError(wifipwd);
            }
        }
    }
}
