/*
 * Drives a map of every watch in the cached list returned by `App.getWatchList()`, with the
 * current watch drawn highlighted. `loadWatchLocation` runs once the list is non-empty, computes
 * today's bounds in epoch seconds and draws all watches through `refreshLocation`. `startTracking`
 * fetches the newest fix for the current watch and writes it into both the current-watch object
 * and its list entry before redrawing. `setLocationEnabled` sends a device-param request to each
 * watch, throttled for 60 seconds. The first watch's success starts a 60-second loop that
 * refetches the watch list and posts `FlushWatchListEvent`. The `loaded`, `skipNextLoad` and
 * `destroyed` flags gate these paths.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.task2.QueryGpsDataTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryReverseGeoTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchListTask;
import com.android.cydetra.watchphone.domain.task2.SetDeviceParamTask;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.WatchLocationPresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.a.format.DateUtils2;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultiWatchLocationPresenter extends WatchLocationPresenter {

    public static final String TAG = MultiWatchLocationPresenter.class.getSimpleName();

    private final View2 view;
    private final GpsDataRepository repository;
    private final WatchRepository watchRepository;
    private final ProjectRepository projectRepository;

    /**
     * Bound to the constructing thread's Looper. The initial load, the refresh loop and the
     * throttle reset all run on it.
     */
    private Handler handler = new Handler();

    /**
     * Epoch seconds for the current day, set by `loadWatchLocation` and used by every
     * `startTracking` query.
     */
    private long startTime;
    private long endTime;

    /**
     * Fixed at construction, so the day window stays on that day for the presenter's lifetime.
     */
    final Date currentDate = new Date();//获取当前日期

    /**
     * Gates `refreshLocation` and `startTracking`; set once the watch list is seen non-empty and
     * never cleared.
     */
    private boolean loaded = false;
    /**
     * `setLocationEnabled` throttle, cleared there and restored by `resetTask` 60 seconds later.
     */
    private boolean refreshAllowed = true;
    /**
     * In milliseconds: the watch list is refetched every 60 seconds once the loop starts.
     */
    private long refreshInterval = 60000L;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            fetchWatches();
            handler.postDelayed(this, refreshInterval);
        }
    };
    /**
     * Kept in a field so `onDestroy` can cancel a pending reset.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            refreshAllowed = true;
        }
    };

    /**
     * Set through `setTracking` and always cleared by `refreshLocation`, so a true value
     * suppresses exactly one redraw pass.
     */
    private boolean skipNextLoad = false;

    private boolean destroyed = false;

    public MultiWatchLocationPresenter(View2 view, GpsDataRepository repository,
                                       WatchRepository watchRepository, ProjectRepository projectRepository) {
        this.view = view;
        this.repository = repository;
        this.watchRepository = watchRepository;
        this.projectRepository = projectRepository;
    }

    @Override
    public void onDestroy() {
        // Marking destroyed before cancelling keeps a late device-param success from scheduling
        // the loop again.
        destroyed = true;
        cancelRefresh();
        handler.removeCallbacks(resetTask);
    }

    @Override
    public void loadWatchLocation() {
        // loaded is set only once the list is non-empty, so a later call can still load.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }

                List<WatchsStorage> watches = App.getInstance().getWatchList();

                // 没有关系人手表
                if (watches == null || watches.isEmpty()) {
                    // `loaded` stays false here, so a later `loadWatchLocation` call retries.
                    view.showEnabled(true);
                    return;
                } else {
                    loaded = true;
                    view.showEnabled(false);
                    view.hideLoading();
                }
                final Date date = DateUtils2.startOfDay(currentDate);
                startTime = date.getTime() / 1000;
                final Date endDate = DateUtils2.endOfDay(currentDate);
                endTime = endDate.getTime() / 1000;

                refreshLocation();
            }
        });
    }

    @Override
    public void refreshLocation() {
        if (!loaded) {
            return;
        }
        // When `skipNextLoad` is true, this pass draws nothing and only clears the flag.
        if (!skipNextLoad) {
            view.showLoading();
            List<WatchsStorage> watches = App.getInstance().getWatchList();
            if (watches == null || watches.isEmpty()) {
                return;
            }
            String currentWatchId = App.getInstance().getCurrentWatch().getWatchId();

            // Every watch is drawn. The flag is true for the one whose id matches the current
            // watch, and `TextUtils.equals` treats two nulls as equal.
            for (WatchsStorage watch : watches) {
                if (TextUtils.equals(currentWatchId, watch.getWatchId())) {
                    view.showWatch(watch, true);
                } else {
                    view.showWatch(watch, false);
                }
            }
        }
        skipNextLoad = false;
    }

    @Override
    public void startTracking() {
        if (!loaded) {
            return;
        }
        final WatchsStorage storage = App.getInstance().getCurrentWatch();
        if (storage != null) {
            final String userId = App.getInstance().getLoginUser().getUserid();
            final String watchId = storage.getWatchId();

            // The query is built like the single-watch one: today's window, by date, start 0, num
            // 1, btop 1.
            QueryGpsDataModel model = new QueryGpsDataModel();
            model.setUserId(userId);
            model.setWatchId(watchId);
            model.setBydate(true);
            model.setBeginTime(startTime);
            model.setEndTime(endTime);

            model.setBtop(1);
            model.setStart(0);
            model.setNum(1);
            view.showProgress();
            QueryGpsDataTask task = new QueryGpsDataTask(model, repository);
            task.execute(new ResultCallback<List<GpsDataShowModel>>() {
                @Override
                public void onSuccess(List<GpsDataShowModel> result) {
                    // With no data, nothing is redrawn; only the progress indicator is hidden.
                    if (result == null || result.isEmpty()) {
                        //nothing
                    } else {
                        GpsDataShowModel lastData = null;
                        // Takes the first entry not at (0,0). If all are (0,0), `lastData` stays
                        // null and the stored values are redrawn unchanged.
                        for (GpsDataShowModel info : result) {
                            int gpsQuality = info.getGpsQuality();
                            double latitudeDouble = info.getLatitude();
                            double longitudeDouble = info.getLongitude();

                            //考虑个别情况返回经纬度为0，0地址
                            if (latitudeDouble == 0 && longitudeDouble == 0) {
                                continue;
                            }

                            lastData = info;
                            break;
                        }
                        if (lastData != null) {
                            // 更新数据流
                            storage.setCalcTime(String.valueOf(lastData.getCalcTime()));
                            storage.setLongitude(String.valueOf(lastData.getLongitude()));
                            storage.setLatitude(String.valueOf(lastData.getLatitude()));
                            storage.setGpsQuality(String.valueOf(lastData.getGpsQuality()));
                            // 更新本地缓存
                            List<WatchsStorage> watches = App.getInstance().getWatchList();
                            if (watches != null && !watches.isEmpty()) {
                                for (WatchsStorage watch : watches) {
                                    if(TextUtils.equals(watch.getWatchId(), watchId)){
                                        watch.setCalcTime(String.valueOf(lastData.getCalcTime()));
                                        watch.setLongitude(String.valueOf(lastData.getLongitude()));
                                        watch.setLatitude(String.valueOf(lastData.getLatitude()));
                                        watch.setGpsQuality(String.valueOf(lastData.getGpsQuality()));
                                        break;
                                    }
                                }
                                // The edited list is written back through `setWatchList` so the
                                // change is stored with the app.
                                App.getInstance().setWatchList(watches);
                            }
                        }
                        //---------更新界面-----------------------------------------
                        // 设置消息
                        view.showMessage(storage.getWatchId());
                        view.showWatch(storage, true);
                    }
                    view.hideProgress();
                }

                @Override
                public void onError(ErrorInfo error) {
                    Log.d(TAG, "获取Gps数据失败");
                    view.hideProgress();
                }
            });

        }
    }

    @Override
    public void stopTracking() {
        // Redraws the current watch from its stored values, with no network call.
        WatchsStorage storage = App.getInstance().getCurrentWatch();
        if (storage != null) {
            view.showMessage(storage.getWatchId());
            view.showWatch(storage, true);
        }
    }

    @Override
    public void setLocationEnabled(boolean enable) {
        List<WatchsStorage> watches = App.getInstance().getWatchList();
        // 没有获取到关系人列表不能设置位置
        if (watches == null || watches.isEmpty()) {
            return;
        }
        // 获取到关系人列表后刷新地图上的手表位置
        if (!refreshAllowed) {
            startTracking();
            return;
        }
        refreshAllowed = false;
        view.showProgress();
        if (enable) {
            sendEmergency();
        }
        String userId = App.getInstance().getLoginUser().getUserid();
        // One task per watch. Every success or error calls `hideProgress`, so the indicator hides
        // on the first response.
        for (int i = 0; i < watches.size(); i++) {
            String watchId = watches.get(i).getWatchId();
            final int position = i;
            SetDeviceParamTask task = new SetDeviceParamTask(
                    userId, watchId, repository);
            task.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.hideProgress();
                    // Only the first watch's success starts the loop, so several successes never
                    // schedule several loops. If that watch fails, no loop starts.
                    if (position == 0 && !destroyed) {
                        // The first list fetch comes 60 × 1000 = 60000 ms later, then every
                        // `refreshInterval`.
                        scheduleRefresh(60 * 1000);
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideProgress();
                }
            });
        }
        // Posted once per unthrottled call, so `refreshAllowed` returns 60 seconds after the
        // requests go out.
        handler.postDelayed(resetTask, 60 * 1000);
    }

    @Override
    public void convertLocation(double latitude, double longitude) {
        QueryReverseGoogleGeoModel model = new QueryReverseGoogleGeoModel();
        model.setLat(Double.toString(latitude));
        model.setLon(Double.toString(longitude));
        model.setLanguage("");
        // Same reverse lookup with an empty language, but the resulting text is shown through
        // `showError`; failures are ignored.
        QueryReverseGeoTask task = new QueryReverseGeoTask(model, repository);
        task.execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.showError(result);
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    /**
     * Linear search of the cached list by id. Returns the first match, or null when there is no
     * list or no match.
     */
    @Override
    public WatchsStorage getWatchByName(String watchId) {
        List<WatchsStorage> watches = App.getInstance().getWatchList();
        if (watches != null && !watches.isEmpty()) {
            for (WatchsStorage storage : watches) {
                if (TextUtils.equals(storage.getWatchId(), watchId)) {
                    return storage;
                }
            }
        }
        return null;
    }

    @Override
    public void setTracking(boolean track) {
        skipNextLoad = track;
    }

    /**
     * True exactly when the cached watch list is non-empty; `skipNextLoad` is not read.
     */
    @Override
    public boolean isTracking() {
        List<WatchsStorage> watches = App.getInstance().getWatchList();
        return watches != null && !watches.isEmpty();
    }

    /**
     * The callback gets an answer only in three cases: with no category, the offline check; with a
     * category, `isNeedSendSMS` from a non-null lookup result. No current watch, a null result or
     * an error leave it uncalled.
     */
    @Override
    public void queryNeedSendSms(LocationSmsCallback callback) {
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        if (watchsStorage != null) {
            String cate = watchsStorage.getProjectCate();
            if (TextUtils.isEmpty(cate)) {
                if (callback != null) {
                    callback.onResult(WatchUtils.isOfflineWatch(watchsStorage));
                }
            } else {
                QueryProjectCategoryTask task = new QueryProjectCategoryTask(cate, projectRepository);
                task.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (callback != null) {
                                callback.onResult(result.isNeedSendSMS());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
            }
        }
    }

    /**
     * The returned list is not read here. Success only posts `FlushWatchListEvent` on the default
     * EventBus for other listeners.
     */
    private void fetchWatches() {
        String userId = App.getInstance().getLoginUser().getUserid();
        view.showProgress();
        QueryWatchListTask watchsTask = new QueryWatchListTask(userId,
                watchRepository);
        watchsTask.execute(new ResultCallback<List<WatchsBean>>() {
            @Override
            public void onSuccess(List<WatchsBean> watchsBeanList) {
                view.hideProgress();
                EventBus.getDefault().post(new FlushWatchListEvent());
            }

            @Override
            public void onError(ErrorInfo error) {
                // Only errors carrying an exception are logged; both paths hide progress.
                Exception e = error.getException();
                if (e != null) {
                    Log.d(TAG, "getWatches--onError--" + e.getMessage());
                }
                view.hideProgress();
            }
        });
    }

    /**
     * Cancelling first leaves at most one pending `refreshTask`, which then reschedules itself.
     */
    private void scheduleRefresh(long delay) {
        cancelRefresh();
        handler.postDelayed(refreshTask, delay);
    }

    private void cancelRefresh() {
        try {
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SMS goes out only when `isValidName` accepts the watch id and `getOnline()` is not 1,
     * with the current epoch seconds appended.
     */
    private void sendEmergency() {
        WatchsStorage watchStorage = App.getInstance().getCurrentWatch();
        if (WatchUtils.isValidName(watchStorage.getWatchId())) {
            if (watchStorage.getOnline() != 1) {
                WatchUtils.sendSms(App.getInstance().getCurrentWatch().getPhoneIMS(),
                        "\u3010\u3011generalcmd,SetModeToEmergency," + Long.valueOf(System.currentTimeMillis() / 1000).toString());
            }
        }
    }
}
