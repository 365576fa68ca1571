/*
 * Fetches a watch's monitor-mode settings from the watch server for one user and watch.
 * getMonitorMode posts both ids and the API version as form fields through the PinnedHttpClient
 * singleton. It reads the whole reply as text, closes the body, calls OssHelper.init, then parses
 * the text into a MonitorModeBean.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.MonitorModeBean;
import com.android.cydetra.watchphone.domain.repository.MonitorModeRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;

public class MonitorRemoteDataSource implements MonitorModeRepository {

    /**
     * Returns null without any network call when either id is null or empty. Otherwise the result
     * is whatever JsonUtils.fromJson2 yields for the reply text, and an IOException from the
     * request or the read reaches the caller.
     */
    @Override
    public MonitorModeBean getMonitorMode(String userId, String watchId) throws IOException {
        MonitorModeBean monitorModeBean = null;

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(watchId)) {
            FormParams formParams = new FormParams.Builder()
                    .add("userid", userId)
                    .add("watchId", watchId)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/device/setCallToMonitorMode.gz")
                    .post(formParams).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String respStr;
            // The read sits in try so the finally close runs even when string() throws; keeping
            // the text lets parsing happen after the body is released.
            try {
                respStr = responseBody.string();
            } finally {
                responseBody.close();
            }
            // Reached only when the request and the read both succeed, so a thrown IOException
            // skips this call and the parse.
            OssHelper.init();

            monitorModeBean = JsonUtils.fromJson2(respStr, MonitorModeBean.class);
        }

        return monitorModeBean;
    }
}
