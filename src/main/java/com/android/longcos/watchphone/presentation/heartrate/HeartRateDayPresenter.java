/*
 * Loads one calendar day of heart-rate records for the logged-in user and the current watch. It
 * works out the average, maximum and minimum, and hands them to the view with a newest-first row
 * list. The day is held in date: loadHeartRateOn sets it, and loadHeartRate and refreshDayData
 * read it, so to change the day a caller calls loadHeartRateOn and then one of the loaders. Both
 * loaders send the same query. loadHeartRate drops records whose max is above 200 and reads the
 * extremes from each record's min and max, while refreshDayData keeps every record and reads the
 * extremes from the heart rate itself.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.android.cydetra.watchphone.domain.task2.QueryHeartRateTask;
import com.android.longcos.watchphone.presentation.base.HeartRatePresenter;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HeartRateDayPresenter extends HeartRatePresenter {

    private final HeartRateView view;
    private final Context context;
    private final HeartRateRepository repository;

    /**
     * A Handler built with no argument binds to the constructing thread's looper, so posted work
     * runs on that thread, and that thread must have a looper.
     */
    private Handler handler = new Handler();

    /**
     * Results of the last successful query. They are reset to 0 before each calculation and stay 0
     * when no records come back.
     */
    private float totalRate;
    private float averageRate;
    private float minRate;
    private float maxRate;

    /**
     * The day to query. It starts as the moment the presenter is built, so the first load covers
     * the current day by the device clock.
     */
    private Date date = new Date();

    private List<HeartRateViewModel> viewModels = new ArrayList<>();

    /**
     * Orders records by ascending calcTime, so after sorting index 0 is the earliest record. Equal
     * times compare as 0.
     */
    private Comparator<HeartRateStorage> timeComparator = new Comparator<HeartRateStorage>() {
        @Override
        public int compare(HeartRateStorage o1, HeartRateStorage o2) {
            return compareByCalcTime(o1, o2);
        }

        public int compareByCalcTime(HeartRateStorage rate1, HeartRateStorage rate2) {
            long time1 = rate1.getCalcTime();
            long time2 = rate2.getCalcTime();

            if (time1 > time2) {
                return 1;
            }
            return time1 == time2 ? 0 : -1;
        }
    };

    public HeartRateDayPresenter(HeartRateView view, Context context, HeartRateRepository repository) {
        this.view = view;
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void onCreate(Bundle state) {
        // Posting defers the work until the current message finishes. The view first receives a
        // list holding only the header row, and then the query starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.showHeartRates(buildViewModels(null));
                loadHeartRate();
            }
        });
    }

    @Override
    public void loadHeartRateOn(Date date) {
        // Only stores the day. Nothing is reloaded until loadHeartRate or refreshDayData runs.
        this.date = date;
    }

    @Override
    public void loadHeartRate() {
        DateHelper.BeginNEndItem beginNEndItem = DateHelper.getDayBeginNEnd(date);
        // The day's bounds are cut from milliseconds to whole seconds before being put in the
        // query; for example, 1,700,000,000,123 ms becomes 1,700,000,000.
        long begin = beginNEndItem.getBeginTime().getTime() / 1000;
        long end = beginNEndItem.getEndTime().getTime() / 1000;

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showProgress();

        GetHeartRateModel model = new GetHeartRateModel();
        model.setUserid(userId);
        model.setWatchId(watchId);
        model.setBeginTime(begin);
        model.setEndTime(end);

        // Success and failure both hide the progress shown just before, then refill the rows.
        new QueryHeartRateTask(model, repository).execute(new ResultCallback<List<HeartRateStorage>>() {
            @Override
            public void onSuccess(List<HeartRateStorage> list) {
                view.hideProgress();

                totalRate = 0;
                averageRate = 0;
                minRate = 0;
                maxRate = 0;

                if (list != null && !list.isEmpty()) {
                    list = filterValidRates(list); // 过滤有效数据

                    // From here on the filtered list replaces the received one, including for the
                    // rows and showStoredHeartRates. count is taken after filtering, so if every
                    // record is dropped, 0/0 gives NaN, Math.round turns it into 0, and all three
                    // values stay 0.
                    int count = list.size();

                    for (int i = 0; i < list.size(); i ++) {
                        HeartRateStorage storage = list.get(i);
                        int rate = storage.getHeartRate();
                        int max = storage.getMax();
                        int min = storage.getMin();

                        // Records that reach this point have a max of at most 200. A rate above
                        // 200 is replaced by the integer midpoint of that record's max and min;
                        // for example, max 131 and min 70 give 100. The record itself is changed,
                        // so the rows built below show the replaced rate.
                        if (rate > 200) {
                            // 心率大于200认为是无效数据，使用最大值和最小值取均值
                            rate = (max + min) / 2;
                            storage.setHeartRate(rate);
                        }

                        // minRate is seeded from the first record's min, because it starts at 0
                        // and would otherwise never drop; maxRate needs no seed since it starts at
                        // 0. The extremes come from the min and max fields, while the total adds
                        // the possibly replaced rate.
                        if (i == 0) {
                            minRate = min;
                        }
                        totalRate += rate;
                        if (minRate > min) {
                            minRate = min;
                        }
                        if (maxRate < max) {
                            maxRate = max;
                        }
                    }

                    // The average is rounded to one decimal: a total of 250 over 3 records gives
                    // 83.333, Math.round(833.33) is 833, and 833 / 10f is 83.3.
                    averageRate = totalRate/count;
                    averageRate = Math.round(10 * averageRate) / 10f;
                } else {
                    // This branch covers a null or empty result before filtering. The stats stay 0
                    // and are still sent below.
                    view.showToast(R.string.hbx_heart_rate_get_no_data);
                    view.hideLoading();
                }

                // Average, maximum and minimum go to showError, showMessage and showWarning in
                // that order. Each is cut to an int by the cast, so 83.9 shows as 83.
                view.showError(Integer.toString((int) averageRate));
                view.showMessage(Integer.toString((int) maxRate));
                view.showWarning(Integer.toString((int) minRate));

                view.showHeartRates(buildViewModels(list));

                view.showLoading();
                // Receives the same list as the rows, which is null when the task returned null.
                view.showStoredHeartRates(list);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                // On failure the rows shrink to the header alone, and the stats from an earlier
                // load are not resent.
                view.showHeartRates(buildViewModels(null));
                view.showToast(R.string.hbx_heart_rate_get_fail);
                view.hideLoading();
                view.showLoading();
            }
        });
    }

    /**
     * Sorts the caller's list in place by calcTime, then copies into a new list every record whose
     * max is 200 or less. Order is kept, so the result is ascending too; for example, maxes 120,
     * 210 and 95 keep the first and third.
     */
    private List<HeartRateStorage> filterValidRates(List<HeartRateStorage> rates) {
        Collections.sort(rates, timeComparator);

        List<HeartRateStorage> rateList = new ArrayList<>();
        for (int i = 0; i < rates.size(); i ++) {
            HeartRateStorage storage = rates.get(i);
            int rate = storage.getHeartRate();
            int max = storage.getMax();
            int min = storage.getMin();

            if (max > 200) {
                // 心率大于200认为是无效数据
                continue;
            }

            rateList.add(storage);
        }

        return rateList;
    }

    public void refreshDayData() {
        DateHelper.BeginNEndItem beginNEndItem = DateHelper.getDayBeginNEnd(date);
        long begin = beginNEndItem.getBeginTime().getTime() / 1000;
        long end = beginNEndItem.getEndTime().getTime() / 1000;

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showProgress();

        GetHeartRateModel model = new GetHeartRateModel();
        model.setUserid(userId);
        model.setWatchId(watchId);
        model.setBeginTime(begin);
        model.setEndTime(end);

        new QueryHeartRateTask(model, repository).execute(new ResultCallback<List<HeartRateStorage>>() {
            @Override
            public void onSuccess(List<HeartRateStorage> list) {
                view.hideProgress();

                totalRate = 0;
                averageRate = 0;
                minRate = 0;
                maxRate = 0;

                if (list != null && !list.isEmpty()) {
                    // Unlike loadHeartRate, nothing is filtered and no rate is replaced; the list
                    // is only sorted in place.
                    Collections.sort(list, timeComparator);

                    int count = list.size();

                    for (int i = 0; i < list.size(); i ++) {
                        HeartRateStorage storage = list.get(i);
                        int rate = storage.getHeartRate();
                        int max = storage.getMax();
                        int min = storage.getMin();

                        // Minimum, maximum and total all use each record's heart rate, not its min
                        // and max fields. Rates 70, 95 and 80 give min 70, max 95 and average
                        // 81.7, which is shown as 81.
                        if (i == 0) {
                            minRate = rate;
                        }
                        totalRate += rate;
                        if (minRate > rate) {
                            minRate = rate;
                        }
                        if (maxRate < rate) {
                            maxRate = rate;
                        }
                    }

                    averageRate = totalRate/count;
                    averageRate = Math.round(10 * averageRate) / 10f;
                } else {
                    view.showToast(R.string.hbx_heart_rate_get_no_data);
                    view.hideLoading();
                }

                view.showError(Integer.toString((int) averageRate));
                view.showMessage(Integer.toString((int) maxRate));
                view.showWarning(Integer.toString((int) minRate));

                view.showHeartRates(buildViewModels(list));

                view.showLoading();
                view.showStoredHeartRates(list);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showHeartRates(buildViewModels(null));
                view.showToast(R.string.hbx_heart_rate_get_fail);
                view.hideLoading();
                view.showLoading();
            }
        });
    }

    private void processLists(List<HeartRateStorage> rates,
                              List<HeartRateStorage> dayRates, List<HeartRateStorage> nightRates,
                              List<HeartRateStorage> sleepRates) {
        if (rates == null) {
            return;
        }

        for (HeartRateStorage storage : rates) {
        }
    }

    /**
     * Fills the shared list with one header entry of type 0 holding no record, then one type 1
     * entry per record from the last index down to the first, so an ascending list shows newest
     * first. Records at times 10, 20 and 30 give header, 30, 20, 10. Null or empty input yields
     * the header alone.
     */
    private List<HeartRateViewModel> buildViewModels(List<HeartRateStorage> list) {
        // The field is only replaced here when null, so clearing keeps one list instance, and the
        // list returned by an earlier call changes with it.
        if (viewModels == null) {
            viewModels = new ArrayList<>();
        } else {
            viewModels.clear();
        }

        // 类型0为表头，类型1为心率条目
        HeartRateViewModel headerViewModel = new HeartRateViewModel(null, 0);
        viewModels.add(headerViewModel);

        if (list == null || list.isEmpty()) {
            return viewModels;
        }

        for (int i = list.size() - 1; i >= 0; i --) {
            HeartRateStorage storage = list.get(i);

            HeartRateViewModel viewModel = new HeartRateViewModel(storage, 1);
            viewModels.add(viewModel);
        }

        return viewModels;
    }
}
