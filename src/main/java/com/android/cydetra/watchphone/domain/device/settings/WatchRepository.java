package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.AgreeBindBean;
import com.android.cydetra.watchphone.domain.model.ApplyBindBean;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.model.DoAgreeBindModel;
import com.android.cydetra.watchphone.domain.model.DoApplyBindModel;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.longcos.watchphone.domain.mapper.WatchsMapper;
import com.ec.a.format.JsonUtils;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The watches of the login user on the server: the list, checking and binding a watch, bind
 * requests, the watch's profile and unbinding. A failed request throws an IOException.
 */
public class WatchRepository implements com.android.cydetra.watchphone.domain.repository.WatchRepository {

    public WatchRepository(Context context) {
    }

    /**
     * Fetches the user's watches and makes them App's watch list. The watch last chosen by the
     * login user stays current (with its new data); when it is gone the first watch becomes
     * current, and with no watches left there is no current watch.
     */
    @Override
    public List<WatchsBean> getWatchs(String userId) throws IOException {
        String respStr = post("/device/getWatchs.gz", new FormParams.Builder().add("userid", userId));

        List<WatchsBean> watchs = JsonUtils.fromJsonList(respStr, WatchsBean.class);
        if (watchs == null) {
            watchs = new ArrayList<>();
        }

        LoginUserStorage loginUser = App.getInstance().getLoginUser();
        String loginUserName = loginUser == null ? null : loginUser.getLoginUserName();
        List<WatchsStorage> watchsStorageList = WatchsMapper.toWatchsStorageList(watchs);
        if (!watchsStorageList.isEmpty()) {
            App.getInstance().setWatchs(watchsStorageList.toArray(new WatchsStorage[watchsStorageList.size()]));
            String lastChoice = loginUserName == null ? null : App.getInstance().getPref(loginUserName);
            WatchsStorage current = null;
            for (WatchsStorage watchsStorage : watchsStorageList) {
                if (TextUtils.equals(watchsStorage.getWatchId(), lastChoice)) {
                    current = watchsStorage;
                    break;
                }
            }
            if (current == null) {
                current = watchsStorageList.get(0);
                if (loginUserName != null) {
                    App.getInstance().setPref(loginUserName, current.getWatchId());
                }
            }
            App.getInstance().setCurrentWatch(current);
        } else {
            App.getInstance().setWatchs(null);
            App.getInstance().setCurrentWatch(null);
            if (loginUserName != null) {
                App.getInstance().setPref(loginUserName, "");
            }
        }
        return watchs;
    }

    /**
     * Saves the watch's nickname, sex and avatar key.
     */
    @Override
    public void saveWatch(String userId, WatchsStorage watch) throws IOException {
        post("/device/editWatchInfo.gz", form(userId, watch.getWatchId())
                .add("devname", watch.getDevname())
                .add("devsex", watch.getDevsex())
                .add("headImage", watch.getHeadImage()));
    }

    /**
     * Sets the phone (SIM) number of the watch; the callers pass the watch id as key and the
     * number as value.
     */
    @Override
    public void updateWatchInfo(String userId, String watchId, String phone) throws IOException {
        post("/device/editWatchPhone.gz", form(userId, watchId).add("phoneIMS", phone));
    }

    /**
     * Unbinds the user from the watch.
     */
    @Override
    public void removeWatch(String userId, String watchId) throws IOException {
        post("/device/unbindWatch.gz", form(userId, watchId));
    }

    /**
     * Changes only the watch's nickname.
     */
    @Override
    public void renameWatch(String userId, String watchId, String devname) throws IOException {
        post("/device/editWatchInfo.gz", form(userId, watchId).add("devname", devname));
    }

    /**
     * Looks the watch id up; an id the server does not know fails.
     */
    @Override
    public CheckWatchBean checkWatch(String userId, String watchId) throws IOException {
        return postFor("/device/checkWatch.gz", form(userId, watchId), CheckWatchBean.class);
    }

    /**
     * Asks the watch's administrator to let the user bind it.
     */
    @Override
    public ApplyBindBean applyBind(DoApplyBindModel model) throws IOException {
        String respStr = post("/device/applyBind.gz", form(model.getUserid(), model.getWatchId()));
        return JsonUtils.fromJson2(respStr, ApplyBindBean.class);
    }

    /**
     * The administrator's answer to a bind request.
     */
    @Override
    public AgreeBindBean agreeBind(DoAgreeBindModel model) throws IOException {
        return postFor("/device/agreeBind.gz", form(model.getUserid(), model.getWatchId())
                .add("bindUserid", model.getBindUserid())
                .add("status", Integer.toString(model.getStatus())), AgreeBindBean.class);
    }

    /**
     * Binds the watch with its password. A watch without an administrator takes the password and
     * the user as its administrator; otherwise the password must be the watch's. A wrong password
     * fails.
     */
    @Override
    public void cancelBind(String userId, String watchId, String password) throws IOException {
        post("/device/bindWatch.gz", form(userId, watchId).add("pwd", password));
    }

    /**
     * The fields a request about one of the user's watches starts with.
     */
    private static FormParams.Builder form(String userId, String watchId) {
        return new FormParams.Builder().add("userid", userId).add("watchId", watchId);
    }

    /**
     * Posts the fields followed by token and version; returns the answer's body.
     */
    private static String post(String path, FormParams.Builder fields) throws IOException {
        FormParams params = fields.add("token", "").add("v", WatchApiConfig.API_VERSION).build();
        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + path)
                .post(params).build();

        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
        String respStr;
        try {
            respStr = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();
        return respStr;
    }

    /**
     * As post, with the answer read as type; an empty answer fails. The unbind screen's data
     * source posts through it too.
     */
    public static <T> T postFor(String path, FormParams.Builder fields, Class<T> type) throws IOException {
        T bean = JsonUtils.fromJson2(post(path, fields), type);
        if (bean == null) {
            throw new IOException("Empty answer");
        }
        return bean;
    }
}
