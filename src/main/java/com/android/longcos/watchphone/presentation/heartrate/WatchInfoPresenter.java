/*
 * Drives a watch-info screen for one WatchsStorage handed to saveWatchSettings. That method must
 * run first because the other calls read the stored watch. It shows the avatar, name, sex, id and
 * number, then loads the step target and, on a later handler message, whether the category has a
 * step counter. Profile updates, unbinding and step-target saves each run a task, and on success
 * they post EventBus events so other screens refresh their watch list or step target.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryStepCountTargetTask;
import com.android.cydetra.watchphone.domain.task2.SaveStepTargetTask;
import com.android.cydetra.watchphone.domain.task2.SaveWatchHeadImageTask;
import com.android.cydetra.watchphone.domain.task2.UnbindDeviceTask;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.longcos.watchphone.presentation.base.WatchSettingsPresenter;
import com.android.longcos.watchphone.presentation.ui.event.GetTargetStepCountEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置手表信息 -> presenter.
 */
public class WatchInfoPresenter extends WatchSettingsPresenter {

    private final WatchSettingsPresenter.View view;
    private final WatchRepository watchRepo;
    private final FileStore stepCountRepo;
    private final StepCountRepository stepTargetRepo;
    private final ProjectRepository projectCateRepo;

    /**
     * The caller's object itself. The local setters and the success callbacks change it in place,
     * so the caller sees those changes too.
     */
    private WatchsStorage watch;
    /**
     * True when the owner string is "1". It is reported through isWatchOnline.
     */
    private boolean owner;

    public WatchInfoPresenter(WatchSettingsPresenter.View view, WatchRepository watchRepo,
                              FileStore stepCountRepo, StepCountRepository stepTargetRepo, ProjectRepository projectCateRepo) {
        this.view = view;
        this.watchRepo = watchRepo;
        this.stepCountRepo = stepCountRepo;
        this.stepTargetRepo = stepTargetRepo;
        this.projectCateRepo = projectCateRepo;
    }

    @Override
    public void saveWatchSettings(final WatchsStorage storage) {
        // Stored before anything else because loadStepTarget, called below, reads
        // watch.getWatchId().
        watch = storage;

        // 获取头像地址
        String icon = storage.getHeadImage();
        // 手表名称
        String name = storage.getDevname();
        // 手表性别
        String sex = storage.getDevsex();
        // 手表id
        String watchId = storage.getWatchId();
        // 手表别名
        String phoneIMS = storage.getPhoneIMS();
        // 所属
        owner = TextUtils.equals(storage.getOwner(), "1");

        // 显示头像
        icon = "http://watch-images.example/" + icon;
        // The prefix is added unconditionally, so an empty head image still yields the bare base.
        view.showName(icon);
        // 名称
        view.showMessage(name);
        // 设置性别
        if (TextUtils.equals(sex, "1")) {
            // Only "1" counts as male. Any other value, including null, shows female.
            view.showStatus(R.string.hbx_manger_watches_info_male);
        } else {
            view.showStatus(R.string.hbx_manger_watches_info_female);
        }
        // id
        view.showError(watchId);
        // 设置手表别名
        view.showTitle(phoneIMS);

        // 加载目标步数
        loadStepTarget();

        // 加载步数设置信息
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadStepCounterSetting();
            }
        });
    }

    /**
     * Checks name before sex, so when both are empty only the name toast appears. The request
     * object carries just the id, the new name and sex, and the current head image. The new icon
     * is passed separately to the task.
     */
    @Override
    public void updateWatchProfile(final String icon, final String name, final String sex) {

        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.hbx_manger_watches_info_tip2);
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            view.showToast(R.string.hbx_manger_watches_info_tip3);
            return;
        }

        final String userId = App.getInstance().getLoginUser().getUserid();
        WatchsStorage storage = new WatchsStorage();
        storage.setWatchId(watch.getWatchId());
        storage.setDevname(name);
        storage.setDevsex(sex);
        storage.setHeadImage(watch.getHeadImage());

        view.showProgress();

        SaveWatchHeadImageTask task = new SaveWatchHeadImageTask(userId, storage, icon,
                watchRepo, stepCountRepo);
        task.execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                view.showToast(R.string.hbx_manger_watches_info_tip4);

                // 更新手表集合
                EventBus.getDefault().post(new GetWatchListEvent());

                // The local watch changes only after the server accepts the update. The returned
                // string becomes the new head image.
                watch.setDevname(name);
                watch.setDevsex(sex);
                watch.setHeadImage(s);

                view.close();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showToast(R.string.hbx_manger_watches_info_tip5);
            }
        });
    }

    /**
     * Despite its name, this unbinds the watch from the user through UnbindDeviceTask. On success
     * it asks listeners to reload the watch list and closes the screen. On failure the screen
     * stays open.
     */
    @Override
    public void loadWatchSettings() {

        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = watch.getWatchId();

        UnbindDeviceTask task = new UnbindDeviceTask(userId, watchId, watchRepo);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showToast(R.string.hbx_manger_watches_info_is_unbind_ok);

                // 获取手表集合
                EventBus.getDefault().post(new GetWatchListEvent());

                view.close();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showToast(R.string.hbx_manger_watches_info_is_unbind_fail);
            }
        });
    }

    @Override
    public WatchsStorage getWatchStorage() {
        return watch;
    }

    /**
     * Returns the owner flag taken from saveWatchSettings.
     */
    @Override
    public boolean isWatchOnline() {
        return owner;
    }

    /**
     * Changes only the local object and makes no server call.
     */
    @Override
    public void setWatchAlias(final String phoneIMS) {
        watch.setPhoneIMS(phoneIMS);
    }

    /**
     * Changes only the local object, like setWatchAlias.
     */
    @Override
    public void renameWatch(final String name) {
        watch.setDevname(name);
    }

    /**
     * The argument is the target step count. It is saved under the login user name and the watch
     * id, so each user keeps a separate target per watch.
     */
    @Override
    public void setWatchId(final Long targetStep) {

        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final String watchId = watch.getWatchId();

        StepCountTargetStorage targetStorage = new StepCountTargetStorage();
        targetStorage.setLoginUserName(loginUserName);
        targetStorage.setWatchId(watchId);
        targetStorage.setTargetStep(targetStep);

        // The shown target changes only on success. Errors show a failure toast.
        SaveStepTargetTask task = new SaveStepTargetTask(targetStorage, stepTargetRepo);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showTip(String.valueOf(targetStep));

                // 更新Bus
                EventBus.getDefault().post(new GetTargetStepCountEvent(watchId));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showToast(R.string.hbx_manger_watches_info_tip5);
            }
        });
    }

    /**
     * The watch shows a step counter section only when its project category enables one. A missing
     * watch, an empty category, a null result or an error leave visibility unchanged.
     */
    private void loadStepCounterSetting() {

        WatchsStorage watchsStorage = watch;
        if (watchsStorage == null) {
            return;
        }

        String projectCate = watchsStorage.getProjectCate();
        if (TextUtils.isEmpty(projectCate)) {
            return;
        }

        QueryProjectCategoryTask task = new QueryProjectCategoryTask(projectCate, projectCateRepo);
        task.execute(new ResultCallback<ProjectCateStorage>() {
            @Override
            public void onSuccess(ProjectCateStorage projectCateStorage) {

                if (projectCateStorage == null) {
                    return;
                }

                if (!projectCateStorage.isStepCounter()) {
                    // 如果不需要计步器，隐藏界面
                    view.showOnline(false);
                } else {
                    view.showOnline(true);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Shows the stored target, or 3000 when none is stored. An error shows nothing.
     */
    private void loadStepTarget() {

        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final String watchId = watch.getWatchId();

        QueryStepCountTargetTask task = new QueryStepCountTargetTask(loginUserName, watchId, stepTargetRepo);
        task.execute(new ResultCallback<StepCountTargetStorage>() {
            @Override
            public void onSuccess(StepCountTargetStorage stepCountTargetStorage) {

                if (stepCountTargetStorage != null) {
                    long step = stepCountTargetStorage.getTargetStep();
                    view.showTip(Long.toString(step));
                } else {
                    view.showTip(Long.toString(3000));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }
}
