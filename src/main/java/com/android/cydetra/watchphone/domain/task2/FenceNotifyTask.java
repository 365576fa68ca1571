/*
 * Checks each watch's reported position against the enabled fences stored for it and, when a
 * fence's enter or leave condition holds, builds, saves and collects a notify message. execute
 * runs findFenceNotifications with the constructor's user name and watch list and reports the
 * collected list; that method is public and can also be called directly. Each message is written
 * through the notify repository before it is added to the returned list. A MyDbException from
 * loading fences ends the run and goes to the error callback, while failures inside one fence's
 * check are printed and skipped.
 */
package com.android.cydetra.watchphone.domain.task2;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.android.cydetra.watchphone.domain.repository.NotifyMsgRepository;
import com.android.cydetra.watchphone.lyutils.SafeAreaHelper;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.ec.a.format.CoordinateTransform;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

public class FenceNotifyTask extends UseCase<List<NotifyMsgStorage>> {

    private final String loginUserName;
    private final List<WatchsStorage> watches;
    private final FenceRepository fenceRepository;
    private final NotifyMsgRepository notifyRepository;

    public FenceNotifyTask(String loginUserName, List<WatchsStorage> watches, FenceRepository fenceRepository, NotifyMsgRepository notifyRepository) {
        this.loginUserName = loginUserName;
        this.watches = watches;
        this.fenceRepository = fenceRepository;
        this.notifyRepository = notifyRepository;
    }

    @Override
    public void execute() {
        try {
            notifySuccess(findFenceNotifications(loginUserName, watches));
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

    /**
     * Returns an empty list, not null, when watches is null or empty; otherwise it loops watches
     * then their fences, so results are ordered by watch and then by fence.
     */
    public List<NotifyMsgStorage> findFenceNotifications(String loginUserName, List<WatchsStorage> watches) throws MyDbException {
        // Built from the application instance on each call and used only to turn a fence's stored
        // notify type into the enum switched on below.
        SafeAreaHelper safeAreaHelper = new SafeAreaHelper(App.getInstance());
        List<NotifyMsgStorage> notifies = new ArrayList<>();
        if (watches == null || watches.isEmpty()) {
            return notifies;
        }
        for (WatchsStorage watch : watches) {
            String watchId = watch.getWatchId();
            // A MyDbException here is outside the inner try, so it aborts the whole scan; messages
            // already saved stay saved but the list is not reported.
            List<DianZiWeiLanStorage> fences = fenceRepository.getFences(loginUserName, watchId);
            // 查询保存在数据库中的用户设置的电子围栏
            if (fences == null || fences.isEmpty()) continue;
            for (DianZiWeiLanStorage fence : fences) {
                if (!fence.isEnable()) continue;
                // A new Calendar per fence stamps each message with the time of its own check.
                Calendar calendar = Calendar.getInstance();
                double fenceLatitude = fence.getLatitude();
                double fenceLongitude = fence.getLongitude();
                String watchLatitude = watch.getLatitude();
                String watchLongitude = watch.getLongitude();
                // The fence radius is taken as kilometres and scaled to metres to match
                // distanceMeters; a radius of 2 gives 2000.
                int radiusMeters = fence.getRadius() * 1000;
                // Catches any exception for this fence alone, such as a watch latitude or
                // longitude that is null or not numeric for parseDouble, or a failed save, and
                // moves on to the next fence.
                try {
                    double distance = CoordinateTransform.distanceMeters(
                            fenceLatitude,
                            fenceLongitude,
                            Double.parseDouble(watchLatitude),
                            Double.parseDouble(watchLongitude)
                    );
                    SafeAreaHelper.NOTIFY_TYPE notifyType = safeAreaHelper.toNotifyType(fence.getNotifyType());
                    switch (notifyType) {
                        case INTO:
                            // Enter fires only when the watch is strictly inside: radius 2000 and
                            // distance 1500.0 make a type 5 message, while exactly 2000.0 fires
                            // neither case.
                            if (radiusMeters > distance) {
                                NotifyMsgStorage notifyMsg = new NotifyMsgStorage();
                                notifyMsg.setLoginUserName(loginUserName);
                                notifyMsg.setWatchId(watchId);
                                notifyMsg.setTime(DateFormatUtils.format(calendar, "yyyy-MM-dd HH:mm:ss"));
                                notifyMsg.setType(5);
                                notifyMsg.setReadFlag(false);
                                String devname = watch.getDevname();
                                if (TextUtils.isEmpty(devname)) {
                                    devname = watchId;
                                }
                                // Text is the device name, or the watch id when that name is
                                // empty, then the time in parentheses, then the localized
                                // enter-fence string.
                                notifyMsg.setMsg(devname
                                        + "("
                                        + notifyMsg.getTime()
                                        + ")"
                                        + App.getInstance().getString(R.string.hbx_notify_msg_helper_into_fence));
                                notifyRepository.saveNotifyMsg(notifyMsg);
                                notifies.add(notifyMsg);
                            }
                            break;
                        case LEAVE:
                            // Leave mirrors enter with type 6 and fires only when strictly
                            // outside: radius 2000 and distance 2500.0 make a message.
                            if (radiusMeters < distance) {
                                NotifyMsgStorage notifyMsg = new NotifyMsgStorage();
                                notifyMsg.setLoginUserName(loginUserName);
                                notifyMsg.setWatchId(watchId);
                                notifyMsg.setTime(DateFormatUtils.format(calendar, "yyyy-MM-dd HH:mm:ss"));
                                notifyMsg.setType(6);
                                notifyMsg.setReadFlag(false);
                                String devname = watch.getDevname();
                                if (TextUtils.isEmpty(devname)) {
                                    devname = watchId;
                                }
                                notifyMsg.setMsg(devname
                                        + "("
                                        + notifyMsg.getTime()
                                        + ")"
                                        + App.getInstance().getString(R.string.hbx_notify_msg_helper_leave_fence));
                                notifyRepository.saveNotifyMsg(notifyMsg);
                                notifies.add(notifyMsg);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return notifies;
    }
}
