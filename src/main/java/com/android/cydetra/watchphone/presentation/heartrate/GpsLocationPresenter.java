/*
 * Drives a location screen for the one watch returned by `App.getCurrentWatch()`. `onCreate` seeds
 * a `GpsDataShowModel` from the coordinates cached on that watch and computes today's bounds in
 * epoch seconds. About one second later it starts a self-rescheduling task that queries the latest
 * fix every 40 seconds. `setGpsEnabled` asks the device to report, optionally sends an emergency
 * SMS, and restarts that cycle when the request succeeds. A 60-second `requestEnabled` gate limits
 * how often it can be called, and the `destroyed` flag keeps the cycle from being restarted after
 * `onDestroy`.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.task2.QueryGpsDataTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryReverseGeoTask;
import com.android.cydetra.watchphone.domain.task2.SetDeviceParamTask;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.GpsPresenter;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.a.format.DateUtils2;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.Date;
import java.util.List;

public class GpsLocationPresenter extends GpsPresenter {

    public static final String TAG = GpsLocationPresenter.class.getSimpleName();

    private final View2 view;
    private final GpsDataRepository repository;
    private final ProjectRepository projectRepository;

    /**
     * Created without an explicit Looper, so it binds to the constructing thread's Looper. Every
     * delayed task here, including the refresh loop and the throttle reset, runs through this one
     * handler.
     */
    private Handler handler = new Handler();

    /**
     * Epoch seconds bounding the current day, filled in only by `onCreate` when a watch exists.
     * Otherwise they stay 0, and `loadGpsData` sends a 0..0 window.
     */
    private long startTime;
    private long endTime;

    /**
     * Captured when the presenter is built, so the day window reflects that day, not the moment of
     * each later refresh.
     */
    final Date currentDate = new Date();//获取当前日期

    /**
     * Last fix shown or offered for redraw. It is null until `onCreate` finds a watch or the first
     * empty-result query replaces it.
     */
    private GpsDataShowModel gpsData;

    /**
     * Throttle for `setGpsEnabled`: cleared when a request starts and set again by a task posted
     * 60 seconds later.
     */
    private boolean requestEnabled = true;
    private boolean destroyed = false;
    /**
     * In milliseconds: 40000 ms gives one GPS query every 40 seconds.
     */
    private long refreshInterval = 40000L;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadGpsData();
            // The next run is queued right after the query is started, not after it answers, so
            // runs stay 40 seconds apart even when a response is slow.
            handler.postDelayed(this, refreshInterval);
        }
    };

    public GpsLocationPresenter(View2 view, GpsDataRepository repository, ProjectRepository projectRepository) {
        this.view = view;
        this.repository = repository;
        this.projectRepository = projectRepository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // With no current watch, only `showEnabled(true)` is called; nothing is scheduled and
        // `gpsData` stays null.
        if (currentWatch == null) {
            view.showEnabled(true);
        } else {
            view.showEnabled(false);
            view.hideLoading();
            final Date date = DateUtils2.startOfDay(currentDate);
            // Dividing milliseconds by 1000 gives the seconds the query model expects, e.g.
            // 86,400,000 ms becomes 86,400.
            startTime = date.getTime() / 1000;
            final Date endDate = DateUtils2.endOfDay(currentDate);
            endTime = endDate.getTime() / 1000;
            String latitude = App.getInstance().getCurrentWatch().getLatitude();
            String longitude = App.getInstance().getCurrentWatch().getLongitude();
            gpsData = new GpsDataShowModel();

            double latitudeDouble = 0;
            double longitudeDouble = 0;
            // A null or non-numeric cached string throws inside `Double.valueOf`. It is caught, so
            // both coordinates fall back to 0, or only longitude does if latitude parsed first.
            try {
                latitudeDouble = Double.valueOf(latitude);
                longitudeDouble = Double.valueOf(longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long calcTime = 0;
            try {
                calcTime = Long.valueOf(currentWatch.getCalcTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            gpsData.setLatitude(latitudeDouble);
            gpsData.setLongitude(longitudeDouble);
            gpsData.setCalcTime(calcTime);

            // Zero is treated as "no fix", so the map is centred only when both parsed values are
            // non-zero.
            if (latitudeDouble != 0 && longitudeDouble != 0) {
                view.showLocation(latitudeDouble, longitudeDouble);
            }

            // The first query is delayed 1000 ms. `restartRefresh` then runs it at once and keeps
            // it going every `refreshInterval`.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartRefresh();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        stopRefresh();
    }

    @Override
    public void setGpsEnabled(boolean enable) {
        // The cached point is redrawn on every call, even when the throttle below blocks a new
        // request.
        if (gpsData != null) {
            view.showLocation(gpsData.getLatitude(), gpsData.getLongitude());
        }
        if (App.getInstance().getCurrentWatch() != null && requestEnabled) {
            requestEnabled = false;
            view.showProgress();
            // `enable` only adds the SMS step; the device-param request below is sent either way.
            if (enable) {
                sendEmergency();
            }
            String userId = App.getInstance().getLoginUser().getUserid();
            String watchId = App.getInstance().getCurrentWatch().getWatchId();
            SetDeviceParamTask task = new SetDeviceParamTask(
                    userId, watchId, repository);
            task.execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.hideProgress();
                    // On success the loop is reset so a fresh query runs now and the 40-second
                    // spacing restarts from here.
                    restartRefresh();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.hideProgress();
                }
            });
            // The gate reopens 60 seconds after the request starts, whatever the task's outcome.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestEnabled = true;
                }
            }, 60 * 1000);
        }
    }

    @Override
    public void loadGpsData() {
        final WatchsStorage storage = App.getInstance().getCurrentWatch();
        if (storage != null) {
            final String userId = App.getInstance().getLoginUser().getUserid();
            final String watchId = storage.getWatchId();


            // Asks for GPS data by date inside today's window, with paging values start 0 and num
            // 1 plus btop 1.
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
                    // On no data, the fix is rebuilt from the strings cached on the watch. The
                    // three parses share one try, so a bad latitude leaves longitude and quality
                    // at 0 too.
                    if (result == null || result.isEmpty()) {
                        gpsData = new GpsDataShowModel();
                        int gpsQuality = 0;
                        double latitudeDouble = 0;
                        double longitudeDouble = 0;
                        try {
                            latitudeDouble = Double.valueOf(storage.getLatitude());
                            longitudeDouble = Double.valueOf(storage.getLongitude());
                            gpsQuality = Integer.valueOf(storage.getGpsQuality());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long calcTime = 0;
                        try {
                            calcTime = Long.valueOf(storage.getCalcTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        gpsData.setLatitude(latitudeDouble);
                        gpsData.setLongitude(longitudeDouble);
                        gpsData.setCalcTime(calcTime);
                        gpsData.setGpsQuality(gpsQuality);

                        view.showGpsData(gpsData);

                    } else {
                        // Takes the first entry not at (0,0). If every entry is (0,0), `gpsData`
                        // keeps its previous value, possibly null, and that is what gets shown.
                        for (GpsDataShowModel info : result) {
                            int gpsQuality = info.getGpsQuality();
                            double latitudeDouble = info.getLatitude();
                            double longitudeDouble = info.getLongitude();

                            //考虑个别情况返回经纬度为0，0地址
                            if (latitudeDouble == 0 && longitudeDouble == 0) {
                                continue;
                            }

                            gpsData = info;
                            break;
                        }

                        view.showGpsData(gpsData);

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
    public void convertLocation(double latitude, double longitude) {
        // The language is set to an empty string. The returned address text goes to `showMessage`,
        // and failures are dropped silently.
        QueryReverseGoogleGeoModel model = new QueryReverseGoogleGeoModel();
        model.setLat(Double.toString(latitude));
        model.setLon(Double.toString(longitude));
        model.setLanguage("");
        QueryReverseGeoTask task = new QueryReverseGeoTask(model, repository);
        task.execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.showMessage(result);
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    @Override
    public void refreshGps() {
        if (gpsData != null) {
            view.showLocation(gpsData.getLatitude(), gpsData.getLongitude());
        }
    }

    /**
     * The callback gets an answer only in three cases: with no category, the watch's offline
     * check; with a category, `isNeedSendSMS` from a non-null lookup result. No current watch, a
     * null result or an error means the callback is never called.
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
     * Removing first means repeated calls never leave two copies of `refreshTask` looping. The
     * `destroyed` check stops an in-flight success callback from reviving the loop after
     * `onDestroy`.
     */
    private void restartRefresh() {
        stopRefresh();
        if (destroyed) {
            return;
        }
        // Delay 0 runs the first query on the handler's next turn rather than inline.
        handler.postDelayed(refreshTask, 0);
    }

    private void stopRefresh() {
        try {
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SMS goes out only when `isValidName` accepts the watch id and `getOnline()` is not 1.
     * The current epoch seconds are appended to the command text.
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
