/*
 * Backs the settings screen. onCreate posts loads of the stored map type and map switch for the
 * login user, and onResume refreshes the head image, user name and watch count each time the
 * screen returns. setMapType and setMapEnabled write through tasks on UserSetupStore. A successful
 * map type change is broadcast as ChangeMapTypeEvent, and a failed write reloads the stored value
 * so the view falls back to it. Every task is keyed by the login user name.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.cydetra.watchphone.domain.task2.CheckBooleanTask;
import com.android.cydetra.watchphone.domain.task2.GetMapTypeTask;
import com.android.cydetra.watchphone.domain.task2.SetBooleanSettingTask;
import com.android.cydetra.watchphone.domain.task2.SetMapTypeTask;
import com.android.longcos.watchphone.presentation.base.MapTypePresenter;
import com.android.longcos.watchphone.presentation.ui.event.ChangeMapTypeEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetupPresenter extends MapTypePresenter {
    private static final String TAG = SetupPresenter.class.getSimpleName();
    private final View2 view;
    private final Context context;
    private final UserSetupStore repository;

    public SetupPresenter(View2 view, Context context, UserSetupStore repository) {
        this.view = view;
        // The context is stored as passed and used only to read the watch description string.
        this.context = context;
        this.repository = repository;
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper; posted loads run on that
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Posting defers both loads until after onCreate returns; they start in this order, but
        // each finishes in its own callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadMapType();
                loadSwitch();
            }
        });
    }

    @Override
    public void onResume() {
        showUserInfo();
    }

    @Override
    public void setMapType(final UserSetupInfo.MapTypeEnum mapType) {
        // The login user name, not the user id, keys the stored setting.
        String userId = App.getInstance().getLoginUser().getLoginUserName();
        new SetMapTypeTask(userId, mapType, repository)
                .execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ChangeMapTypeEvent event = new ChangeMapTypeEvent();
                        event.mapTypeEnum = mapType;
                        // Only a successful write notifies other screens; the event carries the
                        // type chosen here.
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.e(TAG, "Saving map type failed");
                        // Reloading pushes the stored type back into the view, replacing the
                        // selection that failed to save.
                        loadMapType();
                    }
                });
    }

    @Override
    public void setMapEnabled(boolean checked) {
        String userId = App.getInstance().getLoginUser().getLoginUserName();
        new SetBooleanSettingTask(userId, checked, repository)
                .execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.e(TAG, "Saving map switch failed");
                        // Reloading puts the stored switch value back into the view.
                        loadSwitch();
                    }
                });

    }

    private void showUserInfo() {
        LoginUserStorage loginUser = App.getInstance().getLoginUser();
        String imagePrefix = "http://storage.example/";
        // The head image field is appended to a fixed prefix to form the image address passed to
        // the view.
        String headUrl = imagePrefix + loginUser.getHeadImage();
        view.showHeadImage(headUrl);
        String userName=loginUser.getUserName();
        view.showUserName(userName);
        List<WatchsStorage> watchList = App.getInstance().getWatchList();
        String descPattern = context.getString(R.string.hbx_setup_item_watch_desc);
        // A null or empty watch list shows 0; otherwise the list size is used, e.g. 3 watches
        // format the description with 3.
        if (null != watchList && !watchList.isEmpty()) {
            int watchNumber = watchList.size();
            view.showWatchDesc(String.format(descPattern, watchNumber));
        } else {
            view.showWatchDesc(String.format(descPattern, 0));
        }
    }

    private void loadMapType() {
        String userId = App.getInstance().getLoginUser().getLoginUserName();
        new GetMapTypeTask(userId, repository)
                .execute(new ResultCallback<UserSetupInfo.MapTypeEnum>() {
                    @Override
                    public void onSuccess(UserSetupInfo.MapTypeEnum mte) {
                        // Each of the three known map types selects its view; any other value only
                        // logs.
                        switch (mte) {
                            case GOOGLE:
                                view.showGoogleMap();
                                break;
                            case BAIDU:
                                view.showBaiduMap();
                                break;
                            case AMAP:
                                view.showAmap();
                                break;
                            default:
                                Log.d(TAG,"获取地图类型失败！");
                                break;
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    private void loadSwitch() {
        String userId = App.getInstance().getLoginUser().getLoginUserName();
        new CheckBooleanTask(userId, repository)
                .execute(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean enabled) {
                       view.showMapSwitch(enabled);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }
}
