/*
 * Signs a user in or out against the watch server and mirrors the result into app-wide state held
 * by App and into PasswordStorage. Both login paths hash the phone, the password and a fixed
 * suffix into a token, post the form, and parse the reply into a LoginInfoBean. From that they
 * store the mapped user, the account's watch list, the current watch and the per-user preference
 * that remembers the last chosen watch. Both logout paths post the user id, then clear the current
 * watch, the watch list and the saved credentials, but only after the request returns without
 * throwing.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.longcos.watchphone.domain.mapper.UserMapper;
import com.android.longcos.watchphone.domain.mapper.WatchsMapper;
import com.android.cydetra.watchphone.domain.model.LoginInfoBean;
import com.android.cydetra.watchphone.domain.model.LoginModel;
import com.android.cydetra.watchphone.domain.model.LogoutModel;
import com.android.cydetra.watchphone.domain.repository.LoginRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.core.format.HashUtils;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.PasswordStorage;

import java.io.IOException;
import java.util.List;

public class SessionRemoteDataSource implements LoginRepository {

    /**
     * Taken from getApplicationContext() of the constructor argument; every PasswordStorage built
     * in this class is created from it.
     */
    private final Context appContext;

    public SessionRemoteDataSource(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null with no request when loginModel is null. It also returns null when parsing
     * yields null, and in that case no local state is changed.
     */
    @Override
    public LoginInfoBean login(LoginModel loginModel) throws IOException {
        LoginInfoBean loginInfo = null;

        if (loginModel != null) {
            String phone = loginModel.getLoginUserName();
            String pwd = loginModel.getPassword();
            // The hash input is phone, then password, then the fixed suffix, joined with no
            // separator; e.g. phone 100 and password pw give 100pw followed by the suffix.
            String token = phone + pwd + "TOKEN_SALT_PLACEHOLDER";
            String lowerCase = HashUtils.hash(token);

            FormParams formParams = new FormParams.Builder()
                    .add("phone", phone)
                    .add("pwd", pwd)
                    .add("token", lowerCase)
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/loginEx.gz")
                    .post(formParams).build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String respStr;
            try {
                respStr = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();

            loginInfo = JsonUtils.fromJson2(respStr, LoginInfoBean.class);

            if (loginInfo != null) {
                // 登录账号返回信息，保存至本地
                LoginUserStorage loginUserStorage = UserMapper.toLoginUserStorage(loginInfo.getUser());
                // User fields come from the server reply, but the login name and password are
                // overwritten with the typed ones, so the stored user carries the credentials used
                // for this sign-in.
                loginUserStorage.setLoginUserName(loginModel.getLoginUserName());
                loginUserStorage.setPassword(loginModel.getPassword());
                App.getInstance().setLoginUser(loginUserStorage);

                // A null or empty mapped list goes to the else branch, which clears the watch list
                // and the current watch and saves an empty preference for this login name.
                List<WatchsStorage> watchsStorageList = WatchsMapper.toWatchsStorageList(loginInfo.getWatchs());
                if (watchsStorageList != null && !watchsStorageList.isEmpty()) {
                    // 设置当前账户的所有手表
                    App.getInstance().setWatchs(watchsStorageList.toArray(new WatchsStorage[watchsStorageList.size()]));
                    // The preference keyed by login name holds the watch id chosen last time; the
                    // first watch whose id equals it becomes current and the loop stops.
                    String lastChoice = App.getInstance().getPref(loginModel.getLoginUserName());
                    boolean findWatch = false;
                    for (WatchsStorage watchsStorage : watchsStorageList) {
                        if (TextUtils.equals(watchsStorage.getWatchId(), lastChoice)) {
                            // 设置上次选择的手表为当前手表
                            App.getInstance().setCurrentWatch(watchsStorage);
                            findWatch = true;
                            break;
                        }
                    }
                    // With no match, because there is no saved id or the saved watch is no longer
                    // listed, the first watch becomes current and its id is saved. E.g. list [W1,
                    // W2] with saved W3 selects W1 and stores W1, so the next login picks W1
                    // again.
                    if (!findWatch) {
                        WatchsStorage watchsUserStorage = watchsStorageList.get(0);
                        App.getInstance().setCurrentWatch(watchsUserStorage);
                        // The key is read back from loginUserStorage, which was set to the typed
                        // login name above, so it is the same key the preference was read with.
                        App.getInstance().setPref(loginUserStorage.getLoginUserName(), watchsUserStorage.getWatchId());
                    }
                } else {
                    App.getInstance().setWatchs(null);
                    App.getInstance().setCurrentWatch(null);
                    App.getInstance().setPref(loginModel.getLoginUserName(), "");
                }

                // The typed name and password are written to PasswordStorage only after a non-null
                // parse.
                PasswordStorage passwordStorage = new PasswordStorage(appContext);
                passwordStorage.setLoginUserName(loginModel.getLoginUserName());
                passwordStorage.setPassword(loginModel.getPassword());
            }
        }

        return loginInfo;
    }

    /**
     * logoutModel must not be null. Only userid and identity are sent, with an empty token and the
     * version, and the reply is closed unread. If the request throws, the current watch, the watch
     * list and the saved credentials stay as they were.
     */
    @Override
    public void logout(LogoutModel logoutModel) throws IOException {
        FormParams formParams = new FormParams.Builder()
                .add("userid", logoutModel.getUserId())
                .add("token", "")
                .add("identity", logoutModel.getIdentity())
                .add("v", WatchApiConfig.API_VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/logout.gz")
                .post(formParams).build();

        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
        responseBody.close();
        OssHelper.init();
        App.getInstance().setCurrentWatch(null);
        App.getInstance().setWatchs(null);
        PasswordStorage passwordStorage = new PasswordStorage(appContext);
        passwordStorage.setLoginUserName("");
        passwordStorage.setPassword("");
    }

    /**
     * Posts the password under the key password rather than pwd, plus appid and secret, to the v2
     * path. There is no null guard on the inputs, so the request is always sent. The token is
     * built the same way as in login.
     */
    @Override
    public LoginInfoBean loginWithCredentials(String phone, String password, String appId, String secret) throws IOException {
        String token = phone + password + "TOKEN_SALT_PLACEHOLDER";
        String lowerCase = HashUtils.hash(token);

        FormParams formParams = new FormParams.Builder()
                .add("phone", phone)
                .add("password", password)
                .add("appid", appId)
                .add("secret", secret)
                .add("token", lowerCase)
                .add("v", WatchApiConfig.API_VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/v2/thirdPartLogin.gz")
                .post(formParams)
                .build();

        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
        String respStr;
        try {
            respStr = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();

        // A null parse returns null and leaves all local state untouched.
        LoginInfoBean loginInfo = JsonUtils.fromJson2(respStr, LoginInfoBean.class);

        if (loginInfo != null) {
            // 登录账号返回信息，保存至本地
            LoginUserStorage loginUserStorage = UserMapper.toLoginUserStorage(loginInfo.getUser());
            loginUserStorage.setLoginUserName(phone);
            loginUserStorage.setPassword(password);
            App.getInstance().setLoginUser(loginUserStorage);

            List<WatchsStorage> watchsStorageList = WatchsMapper.toWatchsStorageList(loginInfo.getWatchs());
            if (watchsStorageList != null && !watchsStorageList.isEmpty()) {
                // 设置当前账户的所有手表
                App.getInstance().setWatchs(watchsStorageList.toArray(new WatchsStorage[watchsStorageList.size()]));
                // The preference is keyed by phone here, and the watch selection follows the same
                // rules as login: the remembered watch if listed, else the first one.
                String lastChoice = App.getInstance().getPref(phone);
                boolean findWatch = false;
                for (WatchsStorage watchsStorage : watchsStorageList) {
                    if (TextUtils.equals(watchsStorage.getWatchId(), lastChoice)) {
                        // 设置上次选择的手表为当前手表
                        App.getInstance().setCurrentWatch(watchsStorage);
                        findWatch = true;
                        break;
                    }
                }
                if (!findWatch) {
                    WatchsStorage watchsUserStorage = watchsStorageList.get(0);
                    App.getInstance().setCurrentWatch(watchsUserStorage);
                    App.getInstance().setPref(loginUserStorage.getLoginUserName(), watchsUserStorage.getWatchId());
                }
            } else {
                App.getInstance().setWatchs(null);
                App.getInstance().setCurrentWatch(null);
                App.getInstance().setPref(phone, "");
            }

            // Unlike login, this path writes empty strings to PasswordStorage, so nothing is saved
            // there for a sign-in made this way.
            PasswordStorage passwordStorage = new PasswordStorage(appContext);
            passwordStorage.setLoginUserName("");
            passwordStorage.setPassword("");
        }

        return loginInfo;
    }

    /**
     * Sends an empty identity for the given user id. A null or empty userId makes it a no-op that
     * leaves local state as is; otherwise it clears the same state as logout.
     */
    public void logoutByUserId(String userId) throws IOException {
        if (!TextUtils.isEmpty(userId)) {
            FormParams formParams = new FormParams.Builder()
                    .add("userid", userId)
                    .add("token", "")
                    .add("identity", "")
                    .add("v", WatchApiConfig.API_VERSION)
                    .build();

            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/user/logout.gz")
                    .post(formParams)
                    .build();

            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            responseBody.close();
            OssHelper.init();
            App.getInstance().setCurrentWatch(null);
            App.getInstance().setWatchs(null);
            PasswordStorage passwordStorage = new PasswordStorage(appContext);
            passwordStorage.setLoginUserName("");
            passwordStorage.setPassword("");
        }
    }
}
