/*
 * Shows and saves the logged-in user's profile. loadUserInfo reads the stored login user and
 * passes the view a head image address, the login name and the nickname. login checks that the
 * nickname is not empty, builds a UserBean from the stored user ID and head image plus the new
 * nickname, and runs SaveUserProfileTask with the chosen image path and both stores.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.UserBean;
import com.android.cydetra.watchphone.domain.repository.UserRepository;
import com.android.cydetra.watchphone.domain.task2.SaveUserProfileTask;
import com.android.longcos.watchphone.presentation.base.AccountPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watchsdk.R;

public class UserInfoPresenter extends AccountPresenter {

    private final View2 view;
    private final UserRepository userSource;
    private final FileStore userStorageSource;

    public UserInfoPresenter(View2 view, UserRepository userSource, FileStore userStorageSource) {
        this.view = view;
        this.userSource = userSource;
        this.userStorageSource = userStorageSource;
    }

    @Override
    public void loadUserInfo(Bundle savedInstanceState) {
        // savedInstanceState is not used; the values always come from the in-memory login user.
        LoginUserStorage storage = App.getInstance().getLoginUser();
        String headImage = storage.getHeadImage();
        String loginUserName = storage.getLoginUserName();
        String userName = storage.getUserName();
        // The stored head image value is treated as a path under a fixed base address. A null
        // value would appear as the text "null" after the base.
        headImage = "http://storage.example/" + headImage;
        view.showHeadImage(headImage);
        // The login name goes to the view through showError and the nickname through showSuccess.
        view.showError(loginUserName);
        view.showSuccess(userName);
    }

    @Override
    public void login(String headImagePath, String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            view.showMessage(R.string.hbx_user_info_tip2);
            return;
        }
        LoginUserStorage storage = App.getInstance().getLoginUser();
        String userId = storage.getUserid();
        String headImage = storage.getHeadImage();
        UserBean userBean = new UserBean();
        userBean.setUserid(userId);
        userBean.setUserName(nickName);
        // The bean keeps the current head image. The newly chosen image is passed to the task
        // separately as headImagePath.
        userBean.setHeadImage(headImage);
        view.showProgress();

        SaveUserProfileTask task = new SaveUserProfileTask(userBean, headImagePath, userSource, userStorageSource);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Progress is hidden on both outcomes. Only success also closes the screen.
                view.hideProgress();
                view.showMessage(R.string.hbx_user_info_tip3);
                view.close();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessage(R.string.hbx_user_info_tip4);
            }
        });
    }
}
