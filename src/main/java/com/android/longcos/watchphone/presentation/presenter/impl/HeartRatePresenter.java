/*
 * Presents one calendar month of heart-rate history for the logged-in user's current watch. Any of
 * the three loaders builds a month query from the shared date, runs QueryHeartRateTask and, on
 * success, works out an average, a minimum and a maximum. It then pushes them to the view, shows
 * the records newest first, and hands per-day max, average and min lists to showHistoryStats. The
 * loaders differ only in filtering and in where min and max come from. They share the date set by
 * loadHistoryOn, the summary fields, which each success resets, and the one reused viewModels
 * list.
 */
package com.android.longcos.watchphone.presentation.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.task2.QueryHeartRateTask;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.android.longcos.watchphone.presentation.base.HeartRateHistoryPresenter;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 心率历史记录Presenter的实现
 */

public class HeartRatePresenter extends HeartRateHistoryPresenter {

    private final HeartRateHistoryView view;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * posted work runs on that thread.
     */
    private Handler handler = new Handler();

    private final Context context;
    private final HeartRateRepository repository;
    /**
     * Defaults to the current time, so the current month loads until loadHistoryOn picks another
     * date.
     */
    private Date date = new Date();

    /**
     * Shared by all three success callbacks and reset to zero at the start of each, so a later
     * result overwrites an earlier one.
     */
    private float heartRateSum;
    private float averageHeartRate;

    private float minHeartRate;
    private float maxHeartRate;

    /**
     * Reused by buildViewModels, which clears and refills this same instance on every call rather
     * than making a new list.
     */
    private List<HeartRateViewModel> viewModels = new ArrayList<>();

    private Comparator<HeartRateStorage> calcTimeComparator = new Comparator<HeartRateStorage>() {
        @Override
        public int compare(HeartRateStorage sleep1, HeartRateStorage sleep2) {
            long time1 = sleep1.getCalcTime();
            long time2 = sleep2.getCalcTime();

            // Orders records by ascending calcTime. The explicit comparison avoids subtracting two
            // longs, which could overflow int.
            return time1 > time2 ? 1 : (time1 == time2 ? 0 : -1);
        }
    };

    public HeartRatePresenter(HeartRateHistoryView view,
                              Context context,
                              HeartRateRepository repository) {
        this.view = view;
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void start(Bundle savedInstanceState) {

        // Posting defers the work until after the current message, so the view gets an empty list
        // before the query starts.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // A null list yields only the header entry, which clears any rows shown
                        // before.
                        view.showHistory(buildViewModels(null));

                        loadHistory();
                    }
                }
        );
    }

    @Override
    public void loadHistoryOn(Date date) {
        // Only stores the date and triggers no query; a loader must be called afterwards to fetch
        // that month.
        this.date = date;
    }

    @Override
    public void loadHistory() {
        // The query always covers the whole month containing date, whatever day within it was
        // chosen.
        DateHelper.BeginNEndItem beginNEndItem = DateHelper.getMonthBeginNEnd(date);
        Date begin = beginNEndItem.getBeginTime();
        Date end = beginNEndItem.getEndTime();

        // The query model takes epoch seconds, so the millisecond Date values are divided by 1000.
        long beginTime = begin.getTime() / 1000;
        long endTime = end.getTime() / 1000;

        // Reads the login user and the current watch from the App singleton at call time, so
        // switching watches affects only later loads.
        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        // Paired with hideLoading in both callbacks, so the indicator closes on success and on
        // error.
        this.view.showLoading();

        GetHeartRateModel getHeartRateModel = new GetHeartRateModel();

        getHeartRateModel.setUserid(userId);
        getHeartRateModel.setWatchId(watchId);
        getHeartRateModel.setBeginTime(beginTime);
        getHeartRateModel.setEndTime(endTime);

        QueryHeartRateTask queryHeartRateTask = new QueryHeartRateTask(getHeartRateModel, repository);
        queryHeartRateTask.execute(new ResultCallback<List<HeartRateStorage>>() {

            @Override
            public void onSuccess(List<HeartRateStorage> result) {
                HeartRatePresenter.this.view.hideLoading();
                // Reset before the empty check, so the no-data path displays zeros and not the
                // previous month's figures.
                heartRateSum = 0;
                averageHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                // Filtering also sorts the list by calcTime, which splitByDay and buildViewModels
                // depend on.
                if(result != null) {
                    result = filterValidRecords(result);
                }

                if(result != null && !result.isEmpty()) {

                    // size is taken after filtering. If every record was dropped, the no-data
                    // branch below is taken instead.
                    int size = result.size();

                    for(int i = 0; i < result.size(); i++) {
                        HeartRateStorage record = result.get(i);
                        int heartRate = record.getHeartRate();

                        // A stored rate above 200 is swapped for the integer midpoint of the
                        // record's min and max, and written back into the record. For example, 250
                        // with max 120 and min 80 becomes 100.
                        if(heartRate > 200) {
                            heartRate = (record.getMax() + record.getMin()) / 2;
                            record.setHeartRate(heartRate);
                        }

                        // Seeding from the first record is needed because minHeartRate starts at
                        // 0, which no later value could undercut. maxHeartRate has no seed and
                        // simply starts at 0.
                        if (i == 0) {
                            minHeartRate = heartRate;
                        }

                        heartRateSum += heartRate;

                        if (minHeartRate > heartRate) {
                            minHeartRate = heartRate;
                        }

                        if (maxHeartRate < heartRate) {
                            maxHeartRate = heartRate;
                        }
                    }

                    // Rounds the mean to one decimal: a sum of 2174 over 30 records gives 72.4667,
                    // times 10 is 724.667, rounded to 725, giving 72.5.
                    averageHeartRate = heartRateSum / (float) size;
                    averageHeartRate = (float)Math.round(averageHeartRate * 10) / 10;
                } else {
                    // On a null or fully filtered result the summary still runs below with zeros,
                    // a header-only list and empty stats lists.
                    HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_no_data);
                    HeartRatePresenter.this.view.hideHistoryLoading();
                }

                // The three values are sent as whole-number strings; the int cast truncates, so an
                // average of 72.5 is shown as 72.
                HeartRatePresenter.this.view.showHistoryError(Integer.toString((int)averageHeartRate));
                HeartRatePresenter.this.view.showDateTitle(Integer.toString((int)maxHeartRate));
                HeartRatePresenter.this.view.showHistoryNotice(Integer.toString((int)minHeartRate));
                // result is sorted ascending, and buildViewModels reverses it, so the newest
                // record comes first after the header.
                HeartRatePresenter.this.view.showHistory(buildViewModels(result));
                // Called on both paths, so after the no-data branch's hideHistoryLoading the
                // history-loading view is shown again.
                HeartRatePresenter.this.view.showHistoryLoading();

                List<HeartRateStorage> maxRateList = new ArrayList<>();
                List<HeartRateStorage> averageRateList = new ArrayList<>();
                List<HeartRateStorage> minRateList = new ArrayList<>();

                // The three lists are filled in place; each gets one entry per calendar day that
                // has data, or none when result is null or empty.
                splitByDay(result, maxRateList, averageRateList, minRateList);

                HeartRatePresenter.this.view.showHistoryStats(maxRateList, averageRateList, minRateList);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed query shows the header-only list and a failure toast, and leaves the
                // summary fields as they were.
                HeartRatePresenter.this.view.hideLoading();
                HeartRatePresenter.this.view.showHistory(buildViewModels(null));
                HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_fail);
                HeartRatePresenter.this.view.hideHistoryLoading();
                HeartRatePresenter.this.view.showHistoryLoading();
            }

        });
    }

    /**
     * 过滤心率记录，剔除心率过高的测试点
     */
    private List<HeartRateStorage> filterValidRecords(List<HeartRateStorage> recordList) {
        // Sorts the caller's list in place, so the filtered list and the caller's list both end up
        // in calcTime order.
        Collections.sort(recordList, calcTimeComparator);

        List<HeartRateStorage> validRecordList = new ArrayList<>();

        for(int i = 0; i < recordList.size(); i++) {
            HeartRateStorage record = recordList.get(i);

            int maxRate = record.getHeartRate();

            maxRate = record.getMax();

            int minRate = record.getMin();

            // A record is dropped when its max field is above 200, whatever its heart-rate value.
            // Records kept here can still have a heart rate above 200, which the loader's loop
            // then replaces.
            if(maxRate > 200) {
                continue;
            }

            // Records keep their sorted order, so the returned list is still ascending by
            // calcTime.
            validRecordList.add(record);
        }

        return validRecordList;
    }

    /**
     * 获取一个月的所有心率范围
     */
    public void loadMonthHeartRateRange() {
        DateHelper.BeginNEndItem beginNEndItem = DateHelper.getMonthBeginNEnd(date);
        Date begin = beginNEndItem.getBeginTime();
        Date end = beginNEndItem.getEndTime();

        long beginTime = begin.getTime() / 1000;
        long endTime = end.getTime() / 1000;

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        this.view.showLoading();

        GetHeartRateModel getHeartRateModel = new GetHeartRateModel();

        getHeartRateModel.setUserid(userId);
        getHeartRateModel.setWatchId(watchId);
        getHeartRateModel.setBeginTime(beginTime);
        getHeartRateModel.setEndTime(endTime);

        QueryHeartRateTask queryHeartRateTask = new QueryHeartRateTask(getHeartRateModel, repository);
        queryHeartRateTask.execute(new ResultCallback<List<HeartRateStorage>>() {

            @Override
            public void onSuccess(List<HeartRateStorage> result) {
                HeartRatePresenter.this.view.hideLoading();
                heartRateSum = 0;
                averageHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                if(result != null && !result.isEmpty()) {
                    // No filtering here: every record counts, sorted in place so that splitByDay
                    // can group consecutive same-day entries.
                    Collections.sort(result, calcTimeComparator);

                    int size = result.size();

                    for(int i = 0; i < result.size(); i++) {
                        HeartRateStorage record = result.get(i);
                        int heartRate = record.getHeartRate();
                        int maxRate = record.getMax();
                        int minRate = record.getMin();

                        // The midpoint swap touches only the value used for the average and for
                        // the per-day lists; the range below reads the min and max fields
                        // directly.
                        if(heartRate > 200) {
                            heartRate = (maxRate + minRate) / 2;
                            record.setHeartRate(heartRate);
                        }

                        // Unlike loadHistory, the month minimum and maximum come from each
                        // record's own min and max fields. So they can extend past any heart-rate
                        // value the average is built from.
                        if (i == 0) {
                            minHeartRate = minRate;
                        }

                        heartRateSum += heartRate;

                        // maxHeartRate again starts at 0 and takes the largest max field seen.
                        // minHeartRate takes the smallest min field, starting from the first
                        // record's.
                        if (minHeartRate > minRate) {
                            minHeartRate = minRate;
                        }

                        if (maxHeartRate < maxRate) {
                            maxHeartRate = maxRate;
                        }
                    }

                    // Same one-decimal rounding as loadHistory, dividing by the unfiltered count.
                    averageHeartRate = heartRateSum / (float) size;
                    averageHeartRate = (float)Math.round(averageHeartRate * 10) / 10;
                } else {
                    HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_no_data);
                    HeartRatePresenter.this.view.hideHistoryLoading();
                }

                HeartRatePresenter.this.view.showHistoryError(Integer.toString((int)averageHeartRate));
                HeartRatePresenter.this.view.showDateTitle(Integer.toString((int)maxHeartRate));
                HeartRatePresenter.this.view.showHistoryNotice(Integer.toString((int)minHeartRate));
                HeartRatePresenter.this.view.showHistory(buildViewModels(result));
                HeartRatePresenter.this.view.showHistoryLoading();

                List<HeartRateStorage> maxRateList = new ArrayList<>();
                List<HeartRateStorage> averageRateList = new ArrayList<>();
                List<HeartRateStorage> minRateList = new ArrayList<>();

                splitByDay(result, maxRateList, averageRateList, minRateList);

                HeartRatePresenter.this.view.showHistoryStats(maxRateList, averageRateList, minRateList);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Error handling matches loadHistory: header-only list, failure toast, summary
                // fields untouched.
                HeartRatePresenter.this.view.hideLoading();
                HeartRatePresenter.this.view.showHistory(buildViewModels(null));
                HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_fail);
                HeartRatePresenter.this.view.hideHistoryLoading();
                HeartRatePresenter.this.view.showHistoryLoading();
            }

        });
    }


    /**
     * 获取一个月的心率范围，直接使用记录中的心率值
     */
    public void loadMonthHeartRateSimple() {
        DateHelper.BeginNEndItem beginNEndItem = DateHelper.getMonthBeginNEnd(date);
        Date begin = beginNEndItem.getBeginTime();
        Date end = beginNEndItem.getEndTime();

        long beginTime = begin.getTime() / 1000;
        long endTime = end.getTime() / 1000;

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        this.view.showLoading();

        GetHeartRateModel getHeartRateModel = new GetHeartRateModel();

        getHeartRateModel.setUserid(userId);
        getHeartRateModel.setWatchId(watchId);
        getHeartRateModel.setBeginTime(beginTime);
        getHeartRateModel.setEndTime(endTime);

        QueryHeartRateTask queryHeartRateTask = new QueryHeartRateTask(getHeartRateModel, repository);
        queryHeartRateTask.execute(new ResultCallback<List<HeartRateStorage>>() {

            @Override
            public void onSuccess(List<HeartRateStorage> result) {
                HeartRatePresenter.this.view.hideLoading();
                heartRateSum = 0;
                averageHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                // Uses stored heart rates as they are: no filtering and no replacement of values
                // above 200.
                if(result != null && !result.isEmpty()) {
                    Collections.sort(result, calcTimeComparator);

                    int size = result.size();

                    for(int i = 0; i < result.size(); i++) {
                        HeartRateStorage heartRateStorage = result.get(i);
                        int heartRate = heartRateStorage.getHeartRate();

                        // Min, max and average all come from the heart-rate value alone, so one
                        // outlying reading moves both the maximum and the average.
                        if (i == 0) {
                            minHeartRate = heartRate;
                        }

                        heartRateSum += heartRate;

                        if (minHeartRate > heartRate) {
                            minHeartRate = heartRate;
                        }

                        if (maxHeartRate < heartRate) {
                            maxHeartRate = heartRate;
                        }
                    }

                    // Same one-decimal rounding; the displayed value is truncated to an integer by
                    // the cast below.
                    averageHeartRate = heartRateSum / (float) size;
                    averageHeartRate = (float)Math.round(averageHeartRate * 10) / 10;
                } else {
                    HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_no_data);
                    HeartRatePresenter.this.view.hideHistoryLoading();
                }

                HeartRatePresenter.this.view.showHistoryError(Integer.toString((int)averageHeartRate));
                HeartRatePresenter.this.view.showDateTitle(Integer.toString((int)maxHeartRate));
                HeartRatePresenter.this.view.showHistoryNotice(Integer.toString((int)minHeartRate));
                HeartRatePresenter.this.view.showHistory(buildViewModels(result));
                HeartRatePresenter.this.view.showHistoryLoading();

                List<HeartRateStorage> averageRateList = new ArrayList<>();
                List<HeartRateStorage> maxRateList = new ArrayList<>();
                List<HeartRateStorage> minRateList = new ArrayList<>();

                // The lists are declared in a different order here, but they are passed by
                // position, so maxRateList still gets the daily maxima.
                splitByDay(result, maxRateList, averageRateList, minRateList);

                HeartRatePresenter.this.view.showHistoryStats(maxRateList, averageRateList, minRateList);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Error handling matches the other two loaders.
                HeartRatePresenter.this.view.hideLoading();
                HeartRatePresenter.this.view.showHistory(buildViewModels(null));
                HeartRatePresenter.this.view.showToast(R.string.hbx_heart_rate_get_fail);
                HeartRatePresenter.this.view.hideHistoryLoading();
                HeartRatePresenter.this.view.showHistoryLoading();
            }

        });
    }

    /**
     * 将一个月的心率记录按天分开(每一天只有一条记录)
     * @param heartRateList 一个月的心率记录
     * @param maxRateList 一个月每天的心率最大值(最大峰值)
     * @param averageRateList 一个月每天的平均心率
     * @param minRateList 一个月每天的心率最小值
     */
    private void splitByDay(List<HeartRateStorage> heartRateList, List<HeartRateStorage>maxRateList,
                            List<HeartRateStorage>averageRateList, List<HeartRateStorage>minRateList) {
        // Groups only consecutive records, so the list must already be sorted by calcTime. A day
        // split by records from another day would produce two entries.
        if(heartRateList != null) {
            Date previousDate = null;
            int recordNumber = 0;
            int heartRateSum = 0;

            int maxRate = 0;
            int minRate = 0;

            for (HeartRateStorage heartRateStorage : heartRateList) {
                int heartRate = heartRateStorage.getHeartRate();
                long calcTime = heartRateStorage.getCalcTime();

                // calcTime is in seconds, while Date needs milliseconds.
                Date currentDate = new Date(calcTime * 1000);

                // The first record opens the first group: count 1, and its rate seeds sum, max and
                // min.
                if (previousDate == null) {
                    previousDate = currentDate;

                    heartRateSum = heartRate;
                    recordNumber = 1;

                    maxRate = heartRate;
                    minRate = heartRate;
                } else if(!DateUtils.isSameDay(previousDate, currentDate)) {
                    if(recordNumber != 0) {
                        // Integer division truncates the daily mean: rates 70 and 71 give 141 / 2
                        // = 70.
                        int average = heartRateSum / recordNumber;

                        HeartRateStorage sleepStorage = new HeartRateStorage();
                        // Each daily entry is stamped with the first record's time for that day,
                        // converted back to seconds.
                        sleepStorage.setCalcTime(previousDate.getTime() / 1000);
                        sleepStorage.setHeartRate(average);
                        averageRateList.add(sleepStorage);

                        HeartRateStorage maxRateStorage = new HeartRateStorage();
                        maxRateStorage.setCalcTime(previousDate.getTime() / 1000);
                        maxRateStorage.setHeartRate(maxRate);
                        maxRateList.add(maxRateStorage);

                        HeartRateStorage minRateStorage = new HeartRateStorage();
                        minRateStorage.setCalcTime(previousDate.getTime() / 1000);
                        minRateStorage.setHeartRate(minRate);
                        minRateList.add(minRateStorage);
                    }

                    // The record that crossed into the new day becomes the first of the new group
                    // instead of being lost.
                    previousDate = currentDate;

                    recordNumber = 1;
                    maxRate = heartRate;
                    minRate = heartRate;

                    // Equals the current heart rate, since maxRate was just set to it, so the new
                    // day's sum starts from its first record.
                    heartRateSum = maxRate;
                } else {
                    // A same-day record updates the running max, sum, min and count for the day.
                    if(heartRate > maxRate) {
                        maxRate = heartRate;
                    }

                    heartRateSum += heartRate;

                    if(heartRate < minRate) {
                        minRate = heartRate;
                    }

                    recordNumber += 1;
                }
            }

            // Flushes the last open day, which the loop never closes because no later record
            // starts a new day. An empty list leaves recordNumber at 0 and adds nothing.
            if(recordNumber != 0) {
                int average = heartRateSum / recordNumber;

                HeartRateStorage sleepStorage = new HeartRateStorage();
                sleepStorage.setCalcTime(previousDate.getTime() / 1000);
                sleepStorage.setHeartRate(average);
                averageRateList.add(sleepStorage);

                HeartRateStorage maxRateStorage = new HeartRateStorage();
                maxRateStorage.setCalcTime(previousDate.getTime() / 1000);
                maxRateStorage.setHeartRate(maxRate);
                maxRateList.add(maxRateStorage);

                HeartRateStorage minRateStorage = new HeartRateStorage();
                minRateStorage.setCalcTime(previousDate.getTime() / 1000);
                minRateStorage.setHeartRate(minRate);
                minRateList.add(minRateStorage);
            }
        }
    }

    private List<HeartRateViewModel> buildViewModels(List<HeartRateStorage> list) {
        // The null branch only runs if the field was cleared; normally the existing list is
        // emptied and refilled.
        if(viewModels == null) {
            viewModels = new ArrayList<>();
        } else {
            viewModels.clear();
        }

        // The first entry is always a header with no record and type 0, so the list is never
        // empty.
        HeartRateViewModel headViewModel = new HeartRateViewModel(null, 0);
        viewModels.add(headViewModel);

        // A null or empty input, used for the initial and error states, returns just the header.
        if(list == null || list.isEmpty()) {
            return viewModels;
        }

        // Walks backwards so the sorted ascending input comes out newest first. For example,
        // records at days 1, 2 and 3 become header, 3, 2, 1.
        for (int i = list.size() - 1; i >= 0; i--) {
            HeartRateStorage rate = list.get(i);
            // Each record is wrapped with type 1, which tells data rows apart from the type-0
            // header.
            HeartRateViewModel viewModel = new HeartRateViewModel(rate, 1);
            viewModels.add(viewModel);
        }

        return viewModels;
    }

}
