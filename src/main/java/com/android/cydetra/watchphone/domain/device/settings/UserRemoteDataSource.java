/*
 * Sends account-level requests to the watch server: registration, password reset, verification
 * code, per-user and per-watch settings, phone balance and app version checks. Each method builds
 * a form holding its own fields and the API version, then posts it through the PinnedHttpClient
 * singleton. On the success path each one closes the response and then calls OssHelper.init.
 * Methods that take id or phone strings skip the request when one is null or empty. Only
 * getPhoneBalance and checkAppVersion parse the reply into a bean; the rest discard it.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.android.cydetra.watchphone.domain.model.CheckAppVersionModel;
import com.android.cydetra.watchphone.domain.model.PhoneBalanceBean;
import com.android.cydetra.watchphone.domain.model.RegisterModel;
import com.android.cydetra.watchphone.domain.model.ResetPasswordModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.client.Response;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;

public class UserRemoteDataSource implements AccountRepository {

    private final Context appContext;

    public UserRemoteDataSource(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A null model makes this a no-op. It uses execute rather than executeForBody so it can check
     * the status itself. On a non-success status the reply text becomes the IOException message,
     * and the throw skips OssHelper.init.
     */
    @Override
    public void register(RegisterModel registerModel) throws IOException {
        if (registerModel != null) {
            String phone = registerModel.getRegisterUserName();
            String pwd = registerModel.getPassword();
            String userName = registerModel.getUserName();
            String headImage = registerModel.getHeadImage();

            // TextUtils.isEmpty is true for null as well as for "", so headImage is sent as an
            // empty string rather than null.
            if (TextUtils.isEmpty(headImage)) {
                headImage = "";
            }

            FormParams params = new FormParams.Builder()
                    .add("phone", phone)
                    .add("pwd", pwd)
                    .add("userName", userName)
                    .add("headImage", headImage)
                    .add("token", "")
                    .add("code", registerModel.getCode())
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/regist.gz")
                    .post(params).build();

            Response response = PinnedHttpClient.getInstance().execute(request);

            if (!response.isSuccessful()) {
                String respStr = response.body().string();
                throw new IOException(respStr);
            }
            response.close();
            OssHelper.init();
        }
    }

    /**
     * Does nothing for a null model. The three model fields are sent as given, with no empty
     * check, and the reply is closed unread, so nothing from it reaches the caller.
     */
    @Override
    public void resetPassword(ResetPasswordModel resetPasswordModel) throws IOException {
        if (resetPasswordModel != null) {
            String phone = resetPasswordModel.getResetUserName();
            String code = resetPasswordModel.getCode();
            String password = resetPasswordModel.getPassword();

            FormParams params = new FormParams.Builder()
                    .add("phone", phone)
                    .add("code", code)
                    .add("password", password)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/resetpwd_HBX.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
        }
    }

    /**
     * Sends only the phone, an empty token and the version; a null or empty phone skips the
     * request.
     */
    @Override
    public void sendVerifyCode(String phone) throws IOException {
        if (!TextUtils.isEmpty(phone)) {
            FormParams params = new FormParams.Builder()
                    .add("phone", phone)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/getverfycode_HBX.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
        }
    }

    /**
     * Builds the same form as sendVerifyCode but posts it to a different path. A null or empty
     * phone skips the call, and nothing is read from the reply.
     */
    @Override
    public void deleteAccount(String phone) throws IOException {
        if (!TextUtils.isEmpty(phone)) {
            FormParams params = new FormParams.Builder()
                    .add("phone", phone)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/getregverfycode.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
        }
    }

    /**
     * Both ids must be non-empty or nothing is sent; the reply body is closed without being read.
     */
    @Override
    public void bindPhone(String userId, String watchId) throws IOException {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(watchId)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", userId)
                    .add("watchId", watchId)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/device/pollPositionToServer.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
        }
    }

    /**
     * Sends userid and identity together with fixed devtype and lan values. Both inputs must be
     * non-empty or the request is skipped.
     */
    @Override
    public void changePassword(String userId, String identity) throws IOException {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(identity)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", userId)
                    .add("identity", identity)
                    .add("devtype", "12")
                    .add("lan", "2052")
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/setdevidentity.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
        }
    }

    /**
     * The watch id goes out under the lowercase key watchid, unlike watchId in bindPhone. Returns
     * null when either id is empty or when parsing yields null.
     */
    @Override
    public PhoneBalanceBean getPhoneBalance(String userId, String watchId) throws IOException {
        PhoneBalanceBean balanceBean = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(watchId)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", userId)
                    .add("watchid", watchId)
                    .add("token", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/v2/query/phoneBalance.gz")
                    .post(params).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String respStr;
            try {
                respStr = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();

            balanceBean = JsonUtils.fromJson2(respStr, PhoneBalanceBean.class);
        }
        return balanceBean;
    }

    /**
     * There is no null check on the model. osType and appVerNo are ints turned into text with
     * Integer.toString, e.g. 3 becomes "3". Unlike the other calls here, it sends the model's own
     * token instead of an empty one.
     */
    @Override
    public CheckAppVersionBean checkAppVersion(CheckAppVersionModel checkAppVersionModel) throws IOException {
        FormParams formParams = new FormParams.Builder()
                .add("userid", checkAppVersionModel.getUserid())
                .add("osType", Integer.toString(checkAppVersionModel.getOsType()))
                .add("brand", checkAppVersionModel.getBrand())
                .add("appVerNo", Integer.toString(checkAppVersionModel.getAppVerNo()))
                .add("token", checkAppVersionModel.getToken())
                .add("packageName", checkAppVersionModel.getPackageName())
                .add("v", WatchApiConfig.API_VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL+"/v2/user/chkappver.gz")
                .post(formParams)
                .build();

        // The reply is read in try with close in finally, so the body is released even if the read
        // fails, and parsing runs on the kept text.
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
        String respStr;
        try {
            respStr = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();

        return JsonUtils.fromJson2(respStr, CheckAppVersionBean.class);
    }
}
