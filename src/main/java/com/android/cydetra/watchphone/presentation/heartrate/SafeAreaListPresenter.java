/*
 * Lists the current watch's safe areas and applies bulk deletes and on/off changes to them.
 * loadSafeAreas refills the public safeAreas list from a QuerySafeAreaTask and hands that same
 * list to the view; a successful delete triggers a reload. Each request is built from the
 * logged-in user id and the current watch id, both held by the App singleton. updateSafeArea sends
 * no request for the area; it only routes a toggle to one of two view callbacks based on the
 * user's stored map type.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.android.cydetra.watchphone.domain.model.AddSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.DelSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.GetSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.domain.repository.SafeAreaRepository;
import com.android.cydetra.watchphone.domain.task2.AddSafeAreaTask;
import com.android.cydetra.watchphone.domain.task2.DeleteSafeAreaTask;
import com.android.cydetra.watchphone.domain.task2.GetMapTypeTask;
import com.android.cydetra.watchphone.domain.task2.QuerySafeAreaTask;
import com.android.longcos.watchphone.presentation.base.SafeAreaPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.google.gson.JsonArray;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class SafeAreaListPresenter extends SafeAreaPresenter {
    private final View2 view;
    private final SafeAreaRepository repository;
    private final UserSetupStore userRepository;
    /**
     * This Handler is default-constructed, so the delayed first load runs on the looper of the
     * thread that created the presenter.
     */
    private Handler handler = new Handler();
    public List<SafeAreaNetBean> safeAreas = new ArrayList<>();

    public SafeAreaListPresenter(View2 view, SafeAreaRepository repository, UserSetupStore userRepository) {
        this.view = view;
        this.repository = repository;
        this.userRepository = userRepository;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // The first load runs 300 ms after the view is created rather than inside onViewCreated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSafeAreas();
            }
        }, 300);
    }

    @Override
    public void loadSafeAreas() {
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();
        GetSafeAreaModel data = new GetSafeAreaModel();
        data.setUserid(userid);
        data.setWatchId(watchId);
        data.setToken("");

        view.showLoading();

        new QuerySafeAreaTask(data, repository).execute(new ResultCallback<List<SafeAreaNetBean>>() {
            @Override
            public void onSuccess(List<SafeAreaNetBean> result) {
                // The list is cleared before it is refilled, so a null or empty result shows an
                // empty list and no stale entries remain. The view receives this same list object.
                SafeAreaListPresenter.this.safeAreas.clear();
                if ((result != null) && !result.isEmpty()) {
                    safeAreas.addAll(result);
                }
                view.showList(safeAreas);
                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo error) {
                // On failure the list stays as it was and no toast is shown.
                view.hideLoading();
            }
        });
    }

    /**
     * Deletes all the given areas in one request. A null or empty list does nothing and shows no
     * loading.
     */
    @Override
    public void showSafeAreas(List<SafeAreaNetBean> safeAreas) {
        if ((safeAreas != null) && !(safeAreas.isEmpty())) {
            // Fence ids are sent as JSON array text, e.g. areas with ids 3 and 7 give [3,7].
            JsonArray ids = new JsonArray();

            for (SafeAreaNetBean sa : safeAreas) {
                ids.add(sa.getFenceId());
            }

            String userid = App.getInstance().getLoginUser().getUserid();
            String watchId = App.getInstance().getCurrentWatch().getWatchId();
            DelSafeAreaModel data = new DelSafeAreaModel();
            data.setUserid(userid);
            data.setWatchId(watchId);
            data.setToken("");
            data.setId(ids.toString());

            view.showLoading();

            new DeleteSafeAreaTask(data, repository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.hideLoading();
                    view.showToast(R.string.hbx_common_del_tip_2);
                    // The reload after a successful delete replaces the local list with the
                    // server's.
                    loadSafeAreas();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideLoading();
                    view.showToast(R.string.hbx_common_del_tip_3);
                }
            });
        }
    }

    @Override
    public void saveSafeArea(final SafeAreaNetBean safeArea, boolean open) {
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();
        String jpushtoken = JPushInterface.getRegistrationID(App.getInstance().getApplicationContext());
        AddSafeAreaModel data = new AddSafeAreaModel();
        data.setUserid(userid);
        data.setWatchId(watchId);
        data.setToken("");
        data.setJpushtoken(jpushtoken);
        // Every field except on/off is copied from the bean as it stands, so the coordinate
        // strings keep their hemisphere suffix.
        data.setFlag(safeArea.getFlag());
        data.setFradius(safeArea.getFradius());
        data.setFlon(safeArea.getFlon());
        data.setFlat(safeArea.getFlat());
        data.setFname(safeArea.getFname());
        data.setFenceId(safeArea.getFenceId());
        data.setFaddress(safeArea.getFaddress());

        // open maps to 1 and closed maps to 0.
        final int onoffValue;
        if (open) {
            onoffValue = 1;
        } else {
            onoffValue = 0;
        }
        data.setOnoff(onoffValue);
        view.showLoading();

        new AddSafeAreaTask(data, repository).execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.showToast(R.string.hbx_common_save_tip_2);

                // The bean is changed only after the server accepts the update. On error the bean
                // keeps its old value and the view is told to refresh its list.
                safeArea.setOnoff(onoffValue);
            }

            @Override
            public void onError(ErrorInfo error) {
                view.hideLoading();
                view.showToast(R.string.hbx_common_save_tip_3);
                view.refreshList();
            }
        });
    }

    @Override
    public void updateSafeArea(final SafeAreaNetBean safeArea, final boolean open) {
        String userName = App.getInstance().getLoginUser().getLoginUserName();
        // Looks up the map type stored for the logged-in user name and uses it only to choose
        // which view callback handles the toggle.
        new GetMapTypeTask(userName, userRepository).execute(new ResultCallback<UserSetupInfo.MapTypeEnum>() {
            @Override
            public void onSuccess(UserSetupInfo.MapTypeEnum result) {
                // GOOGLE goes to showSaveResult and BAIDU and AMAP go to showUpdateResult. Any
                // other value, and any lookup error, does nothing.
                switch (result) {
                    case GOOGLE:
                        view.showSaveResult(safeArea, open);
                        break;
                    case BAIDU:
                    case AMAP:
                        view.showUpdateResult(safeArea, open);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }
}
