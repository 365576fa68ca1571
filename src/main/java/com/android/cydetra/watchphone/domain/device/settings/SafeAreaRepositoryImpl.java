/*
 * Sends geofence requests for a watch to the server over POST. Each method turns a request model
 * into form fields, adds the API version, posts them to its own endpoint through the shared
 * PinnedHttpClient and then calls OssHelper.ensureInitialized. Only getSafeAreas reads the
 * response, parsing it into SafeAreaNetBean objects. Add and delete close the body unread, so an
 * exception from the HTTP call is their only failure signal.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;

import com.android.cydetra.watchphone.domain.model.AddSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.DelSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.GetSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.domain.repository.SafeAreaRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.util.List;

public class SafeAreaRepositoryImpl implements SafeAreaRepository {

    private final Context appContext;

    public SafeAreaRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public List<SafeAreaNetBean> getSafeAreas(GetSafeAreaModel getSafeAreaModel) throws Exception {
        // A null model returns null without sending a request; any exception from the HTTP client
        // or the parser propagates to the caller.
        if (getSafeAreaModel == null) {
            return null;
        }
        String userId = getSafeAreaModel.getUserid();
        String watchId = getSafeAreaModel.getWatchId();
        String token = getSafeAreaModel.getToken();

        FormParams formBody = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token", token)
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/get_fence.gz")
                .post(formBody)
                .build();

        // The body is read inside try and closed in finally, so the connection is released even
        // when string() throws.
        ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
        String responseBody;
        try {
            responseBody = body.string();
        } finally {
            body.close();
        }

        // This runs only after the body was read, so a failed request skips initialization.
        OssHelper.ensureInitialized();
        return JsonUtils.fromJsonList(responseBody, SafeAreaNetBean.class);
    }

    @Override
    public void addSafeArea(AddSafeAreaModel addSafeAreaModel) throws Exception {
        // A null model returns without sending anything, so callers cannot tell a skipped add from
        // a successful one.
        if (addSafeAreaModel == null) {
            return;
        }
        String userId = addSafeAreaModel.getUserid();   // 用户id
        String watchId = addSafeAreaModel.getWatchId(); // 手表id
        String token = addSafeAreaModel.getToken();
        String jpushtoken = addSafeAreaModel.getJpushtoken();

        int flag = addSafeAreaModel.getFlag();       // 错过推送标记
        int fradius = addSafeAreaModel.getFradius(); // 半径
        String flon = addSafeAreaModel.getFlon();    // 经度
        String flat = addSafeAreaModel.getFlat();    // 纬度
        String fname = addSafeAreaModel.getFname();  // 围栏名称

        int fenceId = addSafeAreaModel.getFenceId(); // 围栏id
        String faddress = addSafeAreaModel.getFaddress(); // 围栏地址
        int onoff = addSafeAreaModel.getOnoff();     // 围栏开关

        // The integer fields are sent as decimal strings via Integer.toString, while longitude and
        // latitude go through as the strings the model holds; devtype and lan carry the same fixed
        // values on every call.
        FormParams formBody = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token", token)
                .add("devtype", "12")
                .add("lan", "2052")
                .add("jpushtoken", jpushtoken)

                .add("flag", Integer.toString(flag))
                .add("fradius", Integer.toString(fradius))
                .add("flon", flon)
                .add("flat", flat)
                .add("fname", fname)
                .add("fenceId", Integer.toString(fenceId))
                .add("faddress", faddress)
                .add("onoff", Integer.toString(onoff))
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/add_fence.gz")
                .post(formBody)
                .build();

        // The response is closed unread, so the server's reply content is discarded and only an
        // exception thrown by executeForBody reports failure.
        PinnedHttpClient.getInstance().executeForBody(request).close();
        OssHelper.ensureInitialized();
    }

    @Override
    public void deleteSafeArea(DelSafeAreaModel delSafeAreaModel) throws Exception {
        if (delSafeAreaModel == null) {
            return;
        }
        String userId = delSafeAreaModel.getUserid();
        String watchId = delSafeAreaModel.getWatchId();
        String token = delSafeAreaModel.getToken();
        // The fence to delete is identified by this string id, not by the int fenceId sent when
        // adding.
        String id = delSafeAreaModel.getId();

        FormParams formBody = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token", token)
                .add("id", id)
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/delete_fence.gz")
                .post(formBody)
                .build();

        // As in addSafeArea, the reply is discarded, and initialization is reached only if the
        // request did not throw.
        PinnedHttpClient.getInstance().executeForBody(request).close();
        OssHelper.ensureInitialized();
    }
}
