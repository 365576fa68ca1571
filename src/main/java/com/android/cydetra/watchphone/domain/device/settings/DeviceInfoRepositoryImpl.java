/*
 * Fetches a watch's device information from the watch server and turns the JSON reply into a
 * DeviceInfoBean. The method posts the ids, token and API version as a form to the device info
 * endpoint. It reads the whole body to a string, closes it, calls OssHelper.init and only then
 * parses. Blank ids skip the network and yield null.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.DeviceInfoBean;
import com.android.cydetra.watchphone.domain.repository.DeviceInfoRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;

public class DeviceInfoRepositoryImpl implements DeviceInfoRepository {
    @Override
    public DeviceInfoBean getDeviceInfo(String userid, String watchId) throws IOException{
        DeviceInfoBean bean;
        // TextUtils.isEmpty treats null and "" alike, so a missing user id or watch id returns
        // null without any request.
        if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(watchId)){
            FormParams fp = new FormParams.Builder().add("userid",userid).add("watchId",watchId).add("token", "").add("v", WatchApiConfig.version).build();
            Request request = new Request.Builder().url(WatchApiConfig.baseUrl + "/device/info.gz").post(fp).build();
            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String responseStr;
            try {
                // The body is read inside try so the finally closes it even when reading throws;
                // the text has to be taken before close.
                responseStr = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();
            bean = JsonUtils.fromJson2(responseStr,DeviceInfoBean.class);
        }
        else bean = null;

        return bean;
    }
}
