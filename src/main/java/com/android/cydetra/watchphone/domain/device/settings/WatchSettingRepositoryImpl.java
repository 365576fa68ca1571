/*
 * Sends watch settings requests to the watch server and, for the read calls, turns the JSON
 * replies into model objects. Each public method follows the same sequence: it returns early on
 * missing ids, builds a form with the user id, watch id, request-specific fields and the API
 * version, and posts it to one endpoint under BASE_URL through the shared PinnedHttpClient. It
 * then reads or discards the response body, closes it, and calls OssHelper.init(). If the request
 * or body read throws an IOException, OssHelper.init() is not reached. getWifiHotSpots reshapes
 * the ten numbered hotspot slots of the reply into a list, using addWifiModel.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.AllWifiHotSpotBean;
import com.android.cydetra.watchphone.domain.model.SetClassTimeModel;
import com.android.cydetra.watchphone.domain.model.SetWifiHotSpotModel;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotBean;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手表设置相关请求。
 */
public class WatchSettingRepositoryImpl implements WatchSettingRepository {

    /**
     * Fetches the current settings for one watch, parsed as a WatchSettingBean from the response
     * of /device/getSets.gz.
     */
    @Override
    public WatchSettingBean getWatchSetting(String userId, String watchId) throws IOException {
        // Returns null rather than sending a request when either id is null or empty, so callers
        // must handle a null result.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return null;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/getSets.gz"
                )
                .post(params)
                .build();

        // The body is read fully into a string inside try so that finally closes it even if
        // reading fails; the JSON is parsed only after the connection is released.
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(req);
        String json;
        try {
            json = responseBody.string();
        } finally {
            responseBody.close();
        }
        // Runs only after a successful read and close, and before parsing, so a parse result never
        // depends on whether this call was reached.
        OssHelper.init();

        return JsonUtils.fromJson(json, WatchSettingBean.class);
    }

    /**
     * Asks the server to shut the watch down; the reply body is closed unread, so any result the
     * server reports is ignored.
     */
    @Override
    public void shutdown(String userId, String watchId) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/shutdown.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Sends allowshutdown as its decimal text with no range check, e.g. 1 becomes "1"; any int the
     * caller passes goes out unchanged.
     */
    @Override
    public void setAllowShutdown(String userId, String watchId, int allowshutdown) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("allowshutdown", Integer.toString(allowshutdown))
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/allowshutdown.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Posts the alert mode value to /device/editAlertmode.gz; like the other setters it returns
     * nothing and does nothing for empty ids.
     */
    @Override
    public void setAlertMode(String userId, String watchId, int alertmode) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("alertmode", Integer.toString(alertmode))
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/editAlertmode.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Sets the watch volume level; unlike the other setters it reads the whole body into a string
     * and drops it before closing.
     */
    @Override
    public void setVolume(String userId, String watchId, int level) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("level",  Integer.toString(level))
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/setVolume.gz")
                .post(params)
                .build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(req);
        responseBody.string();
        responseBody.close();
        OssHelper.init();
    }

    /**
     * Returns the whole parsed hotspot reply without reshaping it; getWifiHotSpots calls the same
     * endpoint and flattens the reply into a list.
     */
    @Override
    public AllWifiHotSpotBean getAllWifiHotSpots(String userId, String watchId) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return null;
        }

        // The two hotspot calls send the watch id under the key watchid, while the other requests
        // in this class use watchId.
        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchid", watchId)
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/getWifiHotspot.gz")
                .post(params)
                .build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(req);
        String json;
        try {
            json = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();

        return JsonUtils.fromJson(json, AllWifiHotSpotBean.class);
    }

    /**
     * Returns null for empty ids, but an empty list when the reply parses to null or carries no
     * hotspot object, so callers see two different "nothing" results.
     */
    @Override
    public List<WifiHotSpotModel> getWifiHotSpots(String userId, String watchId) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return null;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchid", watchId)
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/getWifiHotspot.gz")
                .post(params)
                .build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(req);
        String json;
        try {
            json = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();

        // The list is created before the null checks so that a null bean or null hotspot section
        // still yields an empty, non-null list.
        AllWifiHotSpotBean allWifiHotSpotBean = JsonUtils.fromJson(json, AllWifiHotSpotBean.class);
        List<WifiHotSpotModel> wifiHotSpotModels = new ArrayList<WifiHotSpotModel>();
        if (allWifiHotSpotBean != null) {
            WifiHotSpotBean wifiHotSpotBean = allWifiHotSpotBean.getWifihotspot();
            if (wifiHotSpotBean != null) {
                // The reply holds ten fixed slots rather than an array; they are checked in slot
                // order, so the list keeps that order with empty slots dropped, e.g. slots 1, 3
                // and 4 named gives a list of three with slot 3 at index 1.
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi1_name(), wifiHotSpotBean.getWifi1_mac(), wifiHotSpotBean.getWifi1_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi2_name(), wifiHotSpotBean.getWifi2_mac(), wifiHotSpotBean.getWifi2_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi3_name(), wifiHotSpotBean.getWifi3_mac(), wifiHotSpotBean.getWifi3_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi4_name(), wifiHotSpotBean.getWifi4_mac(), wifiHotSpotBean.getWifi4_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi5_name(), wifiHotSpotBean.getWifi5_mac(), wifiHotSpotBean.getWifi5_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi6_name(), wifiHotSpotBean.getWifi6_mac(), wifiHotSpotBean.getWifi6_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi7_name(), wifiHotSpotBean.getWifi7_mac(), wifiHotSpotBean.getWifi7_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi8_name(), wifiHotSpotBean.getWifi8_mac(), wifiHotSpotBean.getWifi8_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi9_name(), wifiHotSpotBean.getWifi9_mac(), wifiHotSpotBean.getWifi9_rssi());
                addWifiModel(wifiHotSpotModels, wifiHotSpotBean.getWifi10_name(), wifiHotSpotBean.getWifi10_mac(), wifiHotSpotBean.getWifi10_rssi());
            }
        }
        return wifiHotSpotModels;
    }

    /**
     * Appends one model per named slot to the list passed in, which getWifiHotSpots owns and
     * returns.
     */
    private void addWifiModel(List<WifiHotSpotModel> wifiHotSpotModels, String name, String mac, String rssi) {
        // Only the name decides whether a slot counts; mac and rssi are copied as given even when
        // null or empty.
        if (!TextUtils.isEmpty(name)) {
            WifiHotSpotModel wfhotSpotModel = new WifiHotSpotModel();
            wfhotSpotModel.setWifiName(name);
            wfhotSpotModel.setWifiMac(mac);
            wfhotSpotModel.setWifiRssi(rssi);
            wifiHotSpotModels.add(wfhotSpotModel);
        }
    }

    /**
     * Sends the hotspot settings from the model; a null model is treated like a missing id and
     * nothing is sent.
     */
    @Override
    public void setWifiHotSpot(String userId, String watchId, SetWifiHotSpotModel setWifiHotSpotModel) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId) || setWifiHotSpotModel == null) {
            return;
        }

        // Ssid, password and mac are added exactly as the model returns them, and wifienable is
        // converted from int to its decimal text.
        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("wifienable", Integer.toString(setWifiHotSpotModel.getWifienable()))
                .add("wifissid", setWifiHotSpotModel.getWifissid())
                .add("wifipwd", setWifiHotSpotModel.getWifipwd())
                .add("wifimac", setWifiHotSpotModel.getWifimac())
                .add("token", "")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/device/setdevwify.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Sends the on/off flag under the key onoff; setPowerSaveMode uses the same key with a
     * different endpoint.
     */
    @Override
    public void setOnlyCallPhonebook(String userId, String watchId, int onoff) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("onoff", Integer.toString(onoff))
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/setOnlyCallPHB.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Same request shape as setOnlyCallPhonebook, differing only in the endpoint path.
     */
    @Override
    public void setPowerSaveMode(String userId, String watchId, int onoff) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("onoff", Integer.toString(onoff))
                .add("token","")
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/setPowerSaveMode.gz")
                .post(params)
                .build();
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }

    /**
     * Sends a class-time schedule; the user and watch ids come from the model instead of separate
     * arguments.
     */
    @Override
    public void setClassTime(SetClassTimeModel setClassTimeModel) throws IOException {
        // The model is checked for null before its ids are read, since reading them from a null
        // model would throw.
        if (setClassTimeModel == null) {
            return;
        }

        String userId = setClassTimeModel.getUserid();
        String watchId = setClassTimeModel.getWatchId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return;
        }

        // The integer fields classenable and classweek are converted to decimal text, while the
        // four begin and end times are passed on as the strings the model holds, with no format
        // check here.
        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token","")
                .add("classenable", Integer.toString(setClassTimeModel.getClassenable()))
                .add("classweek", Integer.toString(setClassTimeModel.getClassweek()))
                .add("classmorningbegin", setClassTimeModel.getClassmorningbegin())
                .add("classmorningend", setClassTimeModel.getClassmorningend())
                .add("classafternoonbegin", setClassTimeModel.getClassafternoonbegin())
                .add("classafternoonend", setClassTimeModel.getClassafternoonend())
                .add("v", WatchApiConfig.API_VERSION)
                .build();
        Request req = new Request.Builder()
                .url(WatchApiConfig.BASE_URL +"/device/setclass.gz")
                .post(params)
                .build();
        // The reply is closed unread, so a rejected schedule is not reported to the caller unless
        // the client throws.
        PinnedHttpClient.getInstance().executeForBody(req).close();
        OssHelper.init();
    }
}
