/*
 * Pushes account changes to the server and then mirrors them locally. Each method posts a form
 * through the shared PinnedHttpClient and closes the reply unread. Only if that call returns
 * without throwing does it write the new values into the login user held by App and, for a
 * password change, into PasswordStorage. An IOException from the request therefore leaves local
 * state unchanged.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.UserBean;
import com.android.cydetra.watchphone.domain.repository.UserRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.PasswordStorage;

import java.io.IOException;

public class UserRepositoryImpl implements UserRepository {

    private final Context appContext;

    public UserRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void saveUser(UserBean userBean) throws IOException {
        // A null bean is ignored, with no request sent and no local change made.
        if (userBean == null) {
            return;
        }

        String userid = userBean.getUserid();
        String userName = userBean.getUserName();
        String headImage = userBean.getHeadImage();

        FormParams formBody = new FormParams.Builder()
                .add("userid", userid)
                .add("userName", userName)
                .add("headImage", headImage)
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/editinfo.gz")
                .post(formBody)
                .build();

        // The reply is closed unread; an IOException here propagates and stops the method before
        // the local login user is touched.
        PinnedHttpClient.getInstance().executeForBody(request).close();
        OssHelper.ensureInitialized();

        // The name and head image are copied onto the current login user and set back through App,
        // so the change shows locally without a refetch.
        LoginUserStorage user = App.getInstance().getLoginUser();
        user.setUserName(userName);
        user.setHeadImage(headImage);
        App.getInstance().setLoginUser(user);

        OssHelper.ensureInitialized();
    }

    @Override
    public void updateUserInfo(String userid, String oldpwd, String newpwd) throws IOException {
        // Any empty argument returns silently without sending a request.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd)) {
            return;
        }

        FormParams formBody = new FormParams.Builder()
                .add("userid", userid)
                .add("oldpwd", oldpwd)
                .add("newpwd", newpwd)
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();

        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + "/user/eidtloginpwd.gz")
                .post(formBody)
                .build();

        PinnedHttpClient.getInstance().executeForBody(request).close();
        OssHelper.ensureInitialized();

        // 更新用户保存的密码
        new PasswordStorage(appContext).save(newpwd);
        // The new password is written both to PasswordStorage and onto App's login user, after the
        // server call has returned, so both local copies hold the same value.
        LoginUserStorage user = App.getInstance().getLoginUser();
        user.setPassword(newpwd);
        App.getInstance().setLoginUser(user);
    }
}
