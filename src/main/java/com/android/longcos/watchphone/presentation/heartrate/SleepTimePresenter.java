/*
 * Builds sleep statistics for the month of the selected date from randomly generated hourly
 * values, then groups, totals and formats them for the view. loadSleepTimes clears the three
 * lists, makes twelve hourly SleepTimeBeans for each day of the month starting at midnight, and
 * also keeps the selected day's beans in dayBeans. summarize groups allBeans into one
 * SleepTimeModel per day and counts deep and light minutes by threshold. It then shows the
 * selected day's totals and the monthly averages as hours and minutes. setSleepTime changes the
 * selected date but does not reload, so loadSleepTimes must be called after it.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.SleepTimeBean;
import com.android.longcos.watchphone.presentation.model.SleepTimeModel;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class SleepTimePresenter extends com.android.longcos.watchphone.presentation.base.SleepTimePresenter {
    private static final String TAG = SleepTimePresenter.class.getSimpleName();
    private final View2 view;
    private final Context context;

    public SleepTimePresenter(View2 view, Context context) {
        this.view = view;
        this.context = context.getApplicationContext();
    }

    /**
     * Samples above 80 count as deep sleep and samples above 60 as light sleep; each counted
     * sample adds 60 minutes.
     */
    private final int sleepHeightLimit = 80;//深睡阈值
    private final int minutesPerHour = 60;
    /**
     * dayBeans holds the selected day's samples, allBeans the whole month's in time order, and
     * dayModels one summary per day. The getters hand out these same list objects, which each load
     * clears and refills.
     */
    private List<SleepTimeBean> dayBeans = new ArrayList<>();
    private List<SleepTimeBean> allBeans = new ArrayList<>();
    private List<SleepTimeModel> dayModels = new ArrayList<>();//统计结果

    /**
     * The selected date; only year, month and day of month are used, and setSleepTime changes
     * them.
     */
    private Calendar calendar = Calendar.getInstance();
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSleepTimes();
            }
        });
    }

    @Override
    public void loadSleepTimes() {
        //清除上一次的缓存
        dayBeans.clear();
        allBeans.clear();
        dayModels.clear();
        view.showProgress();
        //选中的日
        final int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        //月份开始秒数
        final long monthStartSeconds = monthStartSeconds(calendar);
        // monthFirst is midnight on the 1st of the selected month, rebuilt from the seconds value.
        Calendar monthFirst = Calendar.getInstance();
        monthFirst.setTime(new Date(monthStartSeconds * 1000));
        //获取月份最大天数
        int maxDays = monthFirst.getActualMaximum(Calendar.DAY_OF_MONTH);
        //随机产生数据
        for (int i = 0; i < maxDays; i++) {
            Calendar tempDay = Calendar.getInstance();
            Date date = null;
            // Index 0 is the 1st itself, and index i is i days later, still at midnight, e.g. i =
            // 4 is the 5th.
            if (i != 0) {
                date = DateUtils.addDays(monthFirst.getTime(), i);
                tempDay.setTime(date);
            } else {
                tempDay.setTime(monthFirst.getTime());
            }
            final int day = tempDay.get(Calendar.DAY_OF_MONTH);

            // Twelve samples per day, one per hour from 00:00 to 11:00, advancing tempDay after
            // the first.
            int loops = 12;
            for (int j = 0; j < loops; j++) {
                SleepTimeBean sleepTimeBean = new SleepTimeBean();
                if (j != 0) {
                    //下一小时
                    tempDay.add(Calendar.HOUR_OF_DAY, 1);
                }

                // Draws a value from 0 to 100. Values under 60 are redrawn into 60 to 80 with a
                // 65% chance, which pushes more samples into the light-sleep band.
                double startDeep = Math.random() * 100;
                if(startDeep < 60 && Math.random() * 100 < 65) {
                    startDeep = Math.random() * 20 + 60;
                }

                // calcTime is stored in seconds; summarize multiplies it by 1000 to read it back.
                // The int cast truncates, e.g. 79.6 becomes 79.
                sleepTimeBean.setCalcTime(tempDay.getTimeInMillis() / 1000);
                sleepTimeBean.setSleepTime((int) startDeep);
                allBeans.add(sleepTimeBean);//保存全部数据
                // Only the day of month is compared, which is enough because every bean lies in
                // the selected month.
                if (day == selectedDay) {
                    this.dayBeans.add(sleepTimeBean);//保存当前日的数据
                }
            }
        }
        //统计睡眠数据
        summarize();
    }

    /**
     * 统计当日数据
     */
    private void summarize() {
        if (null != allBeans && !allBeans.isEmpty()) {
            final int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar tempDay = Calendar.getInstance();
            //历史数据日期
            int dayOfMonth = -1;
            //当日数据
            SleepTimeModel dayModel = null;
            //选中日数据
            SleepTimeModel targetModel = null;
            // Beans are in time order, so a new model starts whenever the day of month differs
            // from the previous bean. This gives one model per day, and the selected day's model
            // is kept as targetModel.
            for (int i = 0; i < allBeans.size(); i++) {
                SleepTimeBean sleepTimeBean = allBeans.get(i);
                final long calcTime = sleepTimeBean.getCalcTime();
                final long millis = calcTime * 1000;
                Date date = new Date(millis);
                tempDay.setTime(date);
                int day = tempDay.get(Calendar.DAY_OF_MONTH);
                // Each model's calcTime is set to that day's midnight in seconds.
                tempDay.set(Calendar.HOUR_OF_DAY, 0);
                tempDay.set(Calendar.MINUTE, 0);
                tempDay.set(Calendar.SECOND, 0);
                final long targetTime = tempDay.getTimeInMillis() / 1000;
                if (dayOfMonth != day) {
                    //日期变化时新建当日统计
                    dayModel = new SleepTimeModel();
                    dayModels.add(dayModel);
                    dayOfMonth = day;
                    if (selectedDay == dayOfMonth) {
                        targetModel = dayModel;
                    }
                }
                if (dayModel == null) {
                    dayModel = new SleepTimeModel();
                    dayModels.add(dayModel);
                }
                dayModel.setCalcTime(targetTime);
                int sleepTime = sleepTimeBean.getSleepTime();
                // A sample of 85 adds 60 to both deep and light, 70 adds 60 to light only, and 60
                // or less adds nothing. The light total therefore includes the deep time.
                if (sleepTime > sleepHeightLimit) {
                    //深睡数据累积
                    dayModel.setDeepSleepTime(dayModel.getDeepSleepTime() + 60);
                    //同时计入浅睡时间
                    dayModel.setLowSleepTime(dayModel.getLowSleepTime() + 60);
                } else if (sleepTime > 60) {
                    //浅睡数据累积
                    dayModel.setLowSleepTime(dayModel.getLowSleepTime() + 60);
                }
            }
            view.showSleepTimes(dayBeans);//显示当日的条形图数据
            //显示当日的小时睡眠统计
            if (targetModel != null) {
                // deepTime 150 gives 2 hours 30 minutes in the time format; the light total is
                // sent through showError.
                int lowTime = targetModel.getLowSleepTime();
                int deepTime = targetModel.getDeepSleepTime();
                //深睡时间
                final int minutes = deepTime % minutesPerHour;
                final int hours = deepTime / minutesPerHour;
                final String timeText = String.format(context.getString(R.string.hbx_sleep_time_time_formal), hours, minutes);
                view.showDayDeepSleepTime(timeText);
                //浅睡时间
                final int minutes2 = lowTime % minutesPerHour;
                final int hours2 = lowTime / minutesPerHour;
                final String timeText2 = String.format(context.getString(R.string.hbx_sleep_time_time_formal), hours2, minutes2);
                view.showError(timeText2);
            }
            view.showSleepTimeModels(dayModels);//显示全部的条形图数据
            //统计全部睡眠小时数据
            int totalDeep = 0, totalLow = 0;
            for (SleepTimeModel model : dayModels) {
                totalDeep += model.getDeepSleepTime();
                totalLow += model.getLowSleepTime();
            }
            // Averages over the number of day models with integer division, e.g. 1830 deep minutes
            // over 30 days gives 61, shown as 1 hour 1 minute.
            final int days = dayModels.size();
            if (days != 0) {
                totalLow /= days;
                totalDeep /= days;
            }
            //平均深睡时间
            final int minutes = totalDeep % minutesPerHour;
            final int hours = totalDeep / minutesPerHour;
            final String timeText = String.format(context.getString(R.string.hbx_sleep_time_time_formal), hours, minutes);
            view.showTitle(timeText);
            //平均浅睡时间
            final int minutes2 = totalLow % minutesPerHour;
            final int hours2 = totalLow / minutesPerHour;
            final String timeText2 = String.format(context.getString(R.string.hbx_sleep_time_time_formal), hours2, minutes2);
            view.showTip(timeText2);
            view.hideProgress();
        } else {
            // With no samples, progress is hidden and zero hours and zero minutes are shown for
            // the day's light and deep times.
            view.hideProgress();
            view.showLoading();
            view.hideLoading();
            String lowText = String.format(context.getString(R.string.hbx_sleep_time_time_formal), 0, 0);
            view.showError(lowText);
            String deepText = String.format(context.getString(R.string.hbx_sleep_time_time_formal), 0, 0);
            view.showDayDeepSleepTime(deepText);
        }
    }

    private long monthStartSeconds(Calendar calendar) {
        // Works on a clone, so the selected date in the field is not moved.
        calendar = (Calendar) calendar.clone();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int max = calendar.getActualMaximum(Calendar.DATE);
        final int gap = max - 1;
        Date date = DateUtils.addDays(calendar.getTime(), -day);
        Calendar month = Calendar.getInstance();
        month.setTime(date);
        //以当月1日零点为基准取秒数
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date time = calendar.getTime();
        long millis = time.getTime();
        // MILLISECOND is not reset, but integer division by 1000 drops it, so the result is the
        // exact second of midnight on the 1st.
        return millis / 1000;
    }

    @Override
    public List<SleepTimeBean> getSleepTimes() {
        // Returns the live list, which the next load clears and refills.
        return dayBeans;
    }

    @Override
    public List<SleepTimeBean> getSleepTimeBeans() {
        return allBeans;
    }

    @Override
    public List<SleepTimeModel> getSleepTimeModels() {
        return dayModels;
    }

    @Override
    public void setSleepTime(int year, int month, int day) {
        // Sets only the date, with month 1-based, leaving the time fields unchanged; nothing
        // reloads until loadSleepTimes runs.
        if (null == calendar) {
            calendar = Calendar.getInstance();
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
    }

    @Override
    public Calendar getSleepCalendar() {
        // Returns the live calendar, so changing it moves the selected date.
        return calendar;
    }


}
