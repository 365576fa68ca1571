/*
 * Edits a watch's phone number. saveWatchInfo keeps the watch and shows its current number.
 * setWatchName sends a non-empty number through UpdateWatchInfoTask. On success it posts
 * SetWatchInfoPhoneEvent with the new number plus GetWatchListEvent, then closes the screen.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.task2.UpdateWatchInfoTask;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.longcos.watchphone.presentation.base.WatchInfoPresenter;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.SetWatchInfoPhoneEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑手机设置-> presenter.
 */
public class WatchPhonePresenter extends WatchInfoPresenter {

    private final WatchInfoPresenter.View view;
    private final WatchRepository watchRepo;
    private WatchsStorage watchInfo;
    private String phoneIMS;

    public WatchPhonePresenter(WatchInfoPresenter.View view, WatchRepository watchRepo) {
        this.view = view;
        this.watchRepo = watchRepo;
    }

    /**
     * Must run before setWatchName, which reads watchInfo for the watch id.
     */
    @Override
    public void saveWatchInfo(WatchsStorage storage) {
        watchInfo = storage;
        phoneIMS = storage.getPhoneIMS();
        view.showName(phoneIMS);
    }

    /**
     * An empty number is reported through showStatus and sends no request. On failure a toast
     * appears and the screen stays open.
     */
    @Override
    public void setWatchName(final String phone) {

        if (TextUtils.isEmpty(phone)) {
            // 手机号码为空，给予提示
            view.showStatus(R.string.hbx_manger_watches_info_phone_not_empty);
            return;
        }

        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = watchInfo.getWatchId();

        UpdateWatchInfoTask task = new UpdateWatchInfoTask(userId, watchId, phone, watchRepo);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showToast(R.string.hbx_manger_watches_info_phone_ok);

                // 发送一个设置手机号码
                SetWatchInfoPhoneEvent event = new SetWatchInfoPhoneEvent();
                // Carries the number just saved so listeners can show it without reloading.
                event.phone = phone;
                EventBus.getDefault().post(event);

                // 获取手表集合
                EventBus.getDefault().post(new GetWatchListEvent());

                view.close();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showToast(R.string.hbx_manger_watches_info_phone_fail);
            }
        });
    }

    /**
     * Returns the number captured by saveWatchInfo. A successful setWatchName does not change it.
     */
    @Override
    public String getWatchName() {
        return phoneIMS;
    }
}
