/*
 * Queries stored heart-rate samples for the week around a selected date and pushes summaries and
 * lists to a HeartRateDayView. loadDayOn sets the date, and then loadDay, loadWeek or
 * loadWeekWithMinMax builds a GetHeartRateModel with second-based bounds and runs a
 * QueryHeartRateTask. Each success callback sorts the samples by calcTime and computes average,
 * maximum and minimum into shared fields. It then calls buildViewModels for the list and
 * splitByDay for per-day statistics. The three loaders differ in cleanup: loadDay drops samples
 * whose max exceeds 200, loadWeekWithMinMax takes extremes from each sample's own min and max, and
 * loadWeek uses raw heart rates.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.android.cydetra.watchphone.domain.task2.QueryHeartRateTask;
import com.android.longcos.watchphone.presentation.base.HeartRateDayPresenter;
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

import org.apache.commons.lang3.time.DateUtils;

public class HeartRatePresenter2 extends HeartRateDayPresenter
{

    /**
     * Target of all output; the success and error callbacks call into it after the query task has
     * finished.
     */
    private final HeartRateDayView view;
    private final Context context;
    private final HeartRateRepository repository;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the presenter; onCreate uses it to defer the first load.
     */
    private Handler handler = new Handler();
    /**
     * Anchor date for every query: the week that DateHelper.getWeekBeginNEnd returns around it
     * becomes the time range. It defaults to the moment of construction.
     */
    private Date selectedDate = new Date();
    /**
     * Totals and extremes shared by the three loaders' success callbacks; each callback resets all
     * four to 0 first, so nothing carries over between loads.
     */
    private float heartRateSum;
    private float avgHeartRate;
    private float minHeartRate;
    private float maxHeartRate;
    /**
     * Reused by buildViewModels, which clears and refills this same list on every call, so the
     * view keeps receiving one list instance.
     */
    private List<HeartRateViewModel> heartRateViewModels = new ArrayList<>();

    /**
     * Orders samples by ascending calcTime; splitByDay and the newest-first order in
     * buildViewModels depend on it. Equal times compare as 0, and Collections.sort is stable, so
     * ties keep their input order.
     */
    private Comparator<HeartRateStorage> calcTimeComparator = new Comparator()
    {
        @Override
        public int compare(Object object1, Object object2)//实现接口中的方法
        {
            return compareStorages((HeartRateStorage) object1, (HeartRateStorage) object2); // 强制转型
        }

        // Returns 1, 0 or -1 by comparing the long values directly rather than subtracting them,
        // so large time differences cannot overflow an int.
        public int compareStorages(HeartRateStorage recommendedtag, HeartRateStorage curTag)
        {

            long t1 = recommendedtag.getCalcTime();
            long t2 = curTag.getCalcTime();
            return (t1 > t2 ? 1 : (t1 == t2 ? 0 : -1)); // 顺序排列
        }

    };

    @Override
    public void onCreate(Bundle state)
    {
        // Posting runs the work after onCreate returns, on the handler's thread; the header-only
        // list is shown first so the view has content while loadDay's query runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                view.showDayHeartRates(buildViewModels(null));
                loadDay();
            }
        });
    }

    /**
     * Only stores the collaborators; selectedDate already holds the current time, so loadDay works
     * without a prior loadDayOn.
     */
    public HeartRatePresenter2(final HeartRateDayView view, final Context context, final HeartRateRepository repository)
    {
        this.view = view;
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void loadDayOn(final Date currentDate)
    {
        // Only stores the date; nothing is queried until loadDay, loadWeek or loadWeekWithMinMax
        // runs.
        selectedDate = currentDate;
    }

    @Override
    public void loadDay()
    {
        // Date milliseconds are divided by 1000 because the model bounds and calcTime are in
        // seconds; splitByDay multiplies back by 1000.
        DateHelper.BeginNEndItem item = DateHelper.getWeekBeginNEnd(selectedDate);
        long beginTime = item.getBeginTime().getTime() / 1000;
        long endTime = item.getEndTime().getTime() / 1000;

        // Read from the App singleton at call time, so a load after switching watch queries the
        // new watch.
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        GetHeartRateModel heartRateModel = new GetHeartRateModel();
        heartRateModel.setUserid(userid);
        heartRateModel.setWatchId(watchId);
        heartRateModel.setBeginTime(beginTime);
        heartRateModel.setEndTime(endTime);
        new QueryHeartRateTask(heartRateModel, repository).execute(new ResultCallback<List<HeartRateStorage>>()
        {
            @Override
            public void onSuccess(List<HeartRateStorage> storages)
            {
                view.hideLoading();


                // Reset because these fields are shared with the other loaders and still hold the
                // previous result.
                heartRateSum = 0;
                avgHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                // For a null or empty result the fields stay 0, so the view shows "0" for all
                // three summaries, buildViewModels yields only the header and splitByDay adds
                // nothing.
                if (storages == null || storages.isEmpty())
                {
                    view.showMessage(R.string.hbx_heart_rate_get_no_data);
                    view.hideDayLoading();
                }
                else
                {
                    // Sorts in place and returns a new list without samples whose max is above
                    // 200; everything after this, including splitByDay and buildViewModels, sees
                    // the filtered list.
                    storages = filterValid(storages);

                    // If the filter removed every sample, size is 0 and the loop does not run;
                    // 0f/0 gives NaN, which Math.round turns into 0, so the average shows 0.
                    int size = storages.size();
                    for (int i = 0; i < storages.size(); i++)
                    {
                        HeartRateStorage tag = storages.get(i);

                        int heartRate = tag.getHeartRate();
                        // A heart rate above 200 is replaced with the integer midpoint of max and
                        // min, e.g. max 120 and min 81 give 100. setHeartRate writes it back, so
                        // splitByDay and the list see the corrected value.
                        if (heartRate > 200)
                        {
                            heartRate = (tag.getMax() + tag.getMin()) / 2;
                            tag.setHeartRate(heartRate);
                        }

                        // minHeartRate starts at 0, so the first sample seeds it; otherwise the
                        // minimum would stay 0.
                        if (i == 0)
                        {
                            minHeartRate = heartRate;
                        }
                        heartRateSum += heartRate;
                        if (minHeartRate > heartRate)
                        {
                            minHeartRate = heartRate;
                        }
                        if (maxHeartRate < heartRate)
                        {
                            maxHeartRate = heartRate;
                        }
                    }

                    // Rounds to one decimal: a sum of 431 over 6 samples is 71.833; times 10 it
                    // rounds to 718, and divided by 10 it gives 71.8. The int cast below then
                    // shows "71".
                    avgHeartRate = heartRateSum / size;
                    avgHeartRate = Math.round(avgHeartRate * 10) / 10.0F;
                }
                // Average, maximum and minimum go to showDayError, showDayTitle and showDayNotice
                // respectively, each truncated to a whole number.
                view.showDayError(Integer.toString((int) avgHeartRate));
                view.showDayTitle(Integer.toString((int) maxHeartRate));
                view.showDayNotice(Integer.toString((int) minHeartRate));
                view.showDayHeartRates(buildViewModels(storages));

                view.showDayLoading();

                List<HeartRateStorage> heartRateMax = new ArrayList<>();
                List<HeartRateStorage> heartRateAvg = new ArrayList<>();
                List<HeartRateStorage> heartRateMin = new ArrayList<>();
                // Fills three parallel lists with one record per calendar day: the per-day
                // maximum, integer average and minimum.
                splitByDay(storages, heartRateMax, heartRateAvg, heartRateMin);
                view.showDayStats(heartRateMax, heartRateAvg, heartRateMin);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                // On failure the summary texts are not updated, the list is reset to just the
                // header and the failure message is shown.
                view.hideLoading();
                view.showDayHeartRates(buildViewModels(null));

                view.showMessage(R.string.hbx_heart_rate_get_fail);

                view.hideDayLoading();

                view.showDayLoading();
            }
        });
    }

    /**
     * Same query and display flow as loadDay, but no sample is filtered out. Minimum and maximum
     * come from each sample's own min and max fields, while the average still uses the corrected
     * heart rate.
     */
    public void loadWeekWithMinMax()
    {
        DateHelper.BeginNEndItem item = DateHelper.getWeekBeginNEnd(selectedDate);
        long beginTime = item.getBeginTime().getTime() / 1000;
        long endTime = item.getEndTime().getTime() / 1000;

        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        GetHeartRateModel heartRateModel = new GetHeartRateModel();
        heartRateModel.setUserid(userid);
        heartRateModel.setWatchId(watchId);
        heartRateModel.setBeginTime(beginTime);
        heartRateModel.setEndTime(endTime);
        new QueryHeartRateTask(heartRateModel, repository).execute(new ResultCallback<List<HeartRateStorage>>()
        {
            @Override
            public void onSuccess(List<HeartRateStorage> storages)
            {
                view.hideLoading();


                heartRateSum = 0;
                avgHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                if (storages == null || storages.isEmpty())
                {
                    view.showMessage(R.string.hbx_heart_rate_get_no_data);
                    view.hideDayLoading();
                }
                else
                {
                    // Sorting is in place, so the list from the task is itself reordered;
                    // splitByDay needs ascending time.
                    Collections.sort(storages, calcTimeComparator);

                    int size = storages.size();
                    for (int i = 0; i < storages.size(); i++)
                    {
                        HeartRateStorage tag = storages.get(i);

                        int heartRate = tag.getHeartRate();
                        int max = tag.getMax();
                        int min = tag.getMin();

                        if (heartRate > 200)
                        {
                            heartRate = (max + min) / 2;
                            tag.setHeartRate(heartRate);
                        }

                        if (i == 0)
                        {
                            // Seeded from the first sample's own min because minHeartRate starts
                            // at 0.
                            minHeartRate = min;
                        }
                        heartRateSum += heartRate;
                        if (minHeartRate > min)
                        {
                            minHeartRate = min;
                        }
                        if (maxHeartRate < max)
                        {
                            maxHeartRate = max;
                        }
                    }

                    // Same one-decimal rounding as loadDay; size is at least 1 here because the
                    // empty case is handled above.
                    avgHeartRate = heartRateSum / size;
                    avgHeartRate = Math.round(avgHeartRate * 10) / 10.0F;
                }
                view.showDayError(Integer.toString((int) avgHeartRate));
                view.showDayTitle(Integer.toString((int) maxHeartRate));
                view.showDayNotice(Integer.toString((int) minHeartRate));
                view.showDayHeartRates(buildViewModels(storages));

                view.showDayLoading();

                List<HeartRateStorage> heartRateMax = new ArrayList<>();
                List<HeartRateStorage> heartRateAvg = new ArrayList<>();
                List<HeartRateStorage> heartRateMin = new ArrayList<>();
                splitByDay(storages, heartRateMax, heartRateAvg, heartRateMin);
                view.showDayStats(heartRateMax, heartRateAvg, heartRateMin);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                view.hideLoading();
                view.showDayHeartRates(buildViewModels(null));

                view.showMessage(R.string.hbx_heart_rate_get_fail);

                view.hideDayLoading();

                view.showDayLoading();
            }
        });
    }

    /**
     * Sorts the given list in place, then copies out in time order the samples whose max is at
     * most 200; a max of exactly 200 is kept.
     */
    private List<HeartRateStorage> filterValid(List<HeartRateStorage> storages)
    {
        Collections.sort(storages, calcTimeComparator);

        List<HeartRateStorage> list = new ArrayList<>();
        for (int i = 0; i < storages.size(); i++)
        {
            HeartRateStorage tag = storages.get(i);

            int heartRate = tag.getHeartRate();
            int max = tag.getMax();
            int min = tag.getMin();

            if (max > 200)
            {
                continue;
            }

            list.add(tag);
        }
        return list;
    }

    /**
     * Same flow as loadDay, but with no filtering and no correction above 200: average, minimum
     * and maximum use each stored heart rate as is.
     */
    public void loadWeek()
    {
        DateHelper.BeginNEndItem item = DateHelper.getWeekBeginNEnd(selectedDate);
        long beginTime = item.getBeginTime().getTime() / 1000;
        long endTime = item.getEndTime().getTime() / 1000;

        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        GetHeartRateModel heartRateModel = new GetHeartRateModel();
        heartRateModel.setUserid(userid);
        heartRateModel.setWatchId(watchId);
        heartRateModel.setBeginTime(beginTime);
        heartRateModel.setEndTime(endTime);
        new QueryHeartRateTask(heartRateModel, repository).execute(new ResultCallback<List<HeartRateStorage>>()
        {
            @Override
            public void onSuccess(List<HeartRateStorage> storages)
            {
                view.hideLoading();


                heartRateSum = 0;
                avgHeartRate = 0;
                minHeartRate = 0;
                maxHeartRate = 0;

                if (storages == null || storages.isEmpty())
                {
                    view.showMessage(R.string.hbx_heart_rate_get_no_data);
                    view.hideDayLoading();
                }
                else
                {
                    Collections.sort(storages, calcTimeComparator);

                    int size = storages.size();
                    for (int i = 0; i < storages.size(); i++)
                    {
                        int heartRate = storages.get(i).getHeartRate();
                        if (i == 0)
                        {
                            minHeartRate = heartRate;
                        }
                        heartRateSum += heartRate;
                        if (minHeartRate > heartRate)
                        {
                            minHeartRate = heartRate;
                        }
                        if (maxHeartRate < heartRate)
                        {
                            maxHeartRate = heartRate;
                        }
                    }

                    avgHeartRate = heartRateSum / size;
                    avgHeartRate = Math.round(avgHeartRate * 10) / 10.0F;
                }
                view.showDayError(Integer.toString((int) avgHeartRate));
                view.showDayTitle(Integer.toString((int) maxHeartRate));
                view.showDayNotice(Integer.toString((int) minHeartRate));
                view.showDayHeartRates(buildViewModels(storages));

                view.showDayLoading();

                List<HeartRateStorage> heartRateMax = new ArrayList<>();
                List<HeartRateStorage> heartRateAvg = new ArrayList<>();
                List<HeartRateStorage> heartRateMin = new ArrayList<>();
                splitByDay(storages, heartRateMax, heartRateAvg, heartRateMin);
                view.showDayStats(heartRateMax, heartRateAvg, heartRateMin);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                view.hideLoading();
                view.showDayHeartRates(buildViewModels(null));

                view.showMessage(R.string.hbx_heart_rate_get_fail);

                view.hideDayLoading();

                view.showDayLoading();
            }
        });
    }

    /**
     * Groups consecutive samples by calendar day, so the input must already be sorted by calcTime;
     * an unsorted list would split one day into several records. Each finished day adds new
     * records to all three lists, stamped with the time of that day's first sample. Example:
     * same-day rates 70, 80 and 75 give a sum of 225 with n 3, so the average is 75, max 80 and
     * min 70.
     */
    private void splitByDay(List<HeartRateStorage> storages,
                            List<HeartRateStorage> maxOfDay,
                            List<HeartRateStorage> avgOfDay,
                            List<HeartRateStorage> minOfDay)
    {
        if (storages != null)
        {
            int max = 0;
            int avg = 0;
            int sum = 0;
            int min = 0;
            int n = 0;
            Date lastDate = null;
            for (HeartRateStorage storage : storages)
            {
                int curHeartRate = storage.getHeartRate();
                long calcTime = storage.getCalcTime();
                // calcTime is in seconds and is scaled to milliseconds for Date;
                // DateUtils.isSameDay compares calendar days in the default time zone.
                Date now = new Date(calcTime * 1000);
                if (lastDate == null)
                {
                    lastDate = now;
                    n = 1;
                    sum = curHeartRate;
                    min = curHeartRate;
                    max = curHeartRate;
                }
                else
                {
                    if (DateUtils.isSameDay(lastDate, now))
                    {
                        if (curHeartRate > max)
                        {
                            max = curHeartRate;
                        }
                        sum += curHeartRate;
                        if (curHeartRate < min)
                        {
                            min = curHeartRate;
                        }
                        n++;
                    }
                    else
                    {
                        // A day change flushes the previous group, with the average by integer
                        // division, and then starts a new group from this sample. n is 1 or more
                        // here, so the division is safe from zero.
                        if (n != 0)
                        {
                            // 添加
                            avg = sum / n;
                            HeartRateStorage tag = new HeartRateStorage();
                            tag.setCalcTime(lastDate.getTime() / 1000);
                            tag.setHeartRate(avg);
                            avgOfDay.add(tag);

                            HeartRateStorage tag1 = new HeartRateStorage();
                            tag1.setCalcTime(lastDate.getTime() / 1000);
                            tag1.setHeartRate(max);
                            maxOfDay.add(tag1);

                            HeartRateStorage tag2 = new HeartRateStorage();
                            tag2.setCalcTime(lastDate.getTime() / 1000);
                            tag2.setHeartRate(min);
                            minOfDay.add(tag2);
                        }

                        lastDate = now;
                        n = 1;
                        sum = curHeartRate;
                        min = curHeartRate;
                        max = curHeartRate;
                    }
                }
            }

            // Flushes the last day, which the loop does not emit because it flushes only on a day
            // change; for an empty list n stays 0 and nothing is added.
            if (n != 0)
            {
                // 添加
                avg = sum / n;
                HeartRateStorage tag = new HeartRateStorage();
                tag.setCalcTime(lastDate.getTime() / 1000);
                tag.setHeartRate(avg);
                avgOfDay.add(tag);

                HeartRateStorage tag1 = new HeartRateStorage();
                tag1.setCalcTime(lastDate.getTime() / 1000);
                tag1.setHeartRate(max);
                maxOfDay.add(tag1);

                HeartRateStorage tag2 = new HeartRateStorage();
                tag2.setCalcTime(lastDate.getTime() / 1000);
                tag2.setHeartRate(min);
                minOfDay.add(tag2);
            }
        }
    }


    /**
     * Returns a header row (null storage, type 0) followed by one type-1 row per sample in reverse
     * input order, so ascending input shows newest first: samples at t1<t2<t3 give [header, t3,
     * t2, t1]. The result is the shared field, overwritten on the next call.
     */
    private List<HeartRateViewModel> buildViewModels(List<HeartRateStorage> items)
    {
        if (heartRateViewModels == null)
        {
            heartRateViewModels = new ArrayList<>();
        }
        else
        {
            heartRateViewModels.clear();
        }

        HeartRateViewModel header = new HeartRateViewModel(null, 0);
        heartRateViewModels.add(header);

        if (items == null || items.isEmpty())
        {
            return heartRateViewModels;
        }

        for (int i = items.size() - 1; i >= 0; i--)
        {
            HeartRateStorage storage = items.get(i);
            HeartRateViewModel item = new HeartRateViewModel(storage, 1);
            heartRateViewModels.add(item);
        }

        return heartRateViewModels;
    }
}
