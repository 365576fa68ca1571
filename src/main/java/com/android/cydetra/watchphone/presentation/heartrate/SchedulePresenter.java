/*
 * Backs a schedule editor for the current watch. It loads an existing schedule, or the current
 * moment, into a Calendar, lets the view adjust date, time and weekday mask, and submits the
 * result with an AddScheduleTask. A schedule is either one-off (repeat 0), with a full date and
 * time, or repeating (repeat 1), with a time of day and a weekday bitmask. saveAlarm must run
 * before the setters or the save, because they all use the calendar it creates. The separate
 * year-to-second fields mirror the calendar so loadAlarms can hand them to the view's pickers.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.android.cydetra.watchphone.domain.task2.AddScheduleTask;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.AlarmPresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushSchedulesEvent;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.ec.a.format.DateUtils2;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;

public class SchedulePresenter extends AlarmPresenter {
    private final String patternFullSeconds = "yyyy-MM-dd HH:mm:ss";
    private final String patternMinutes = "yyyy-MM-dd HH:mm";
    private final String patternSlashFull = "yyyy/MM/dd HH:mm:ss";
    private final String patternDate = "yyyy-MM-dd";
    private final String patternMonthDay = "MM/dd";
    private final String patternTimeSeconds = "HH:mm:ss";
    private final String patternTime = "HH:mm";
    private final View2 view;
    private final Context appContext;
    private final ScheduleRepository repository;
    private ScheduleModel schedule;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Sent as 1 on every save; nothing in this class changes it.
     */
    private int status = 1;
    /**
     * Weekday bitmask for repeating schedules; as removeAlarm shows, 0 means one-off.
     */
    private int week = 0;
    /**
     * 1 means repeating and 0 means one-off; it decides both what is displayed and the format of
     * the saved time.
     */
    private int repeat = 0;

    public SchedulePresenter(View2 view, Context context, ScheduleRepository repository) {
        this.view = view;
        this.appContext = context.getApplicationContext();
        this.repository = repository;
    }

    @Override
    public void saveAlarm(ScheduleModel schedule) {
        if (schedule != null) {
            this.schedule = schedule;
            view.showName(this.schedule.getSchedulecontent());
            repeat = this.schedule.getSchedulerepeat();

            String alarmTime = this.schedule.getScheduletime();
            // For repeating schedules, the weekday set becomes the title. All days and workdays
            // get fixed strings, and any other mask gets a description built by WeekUtils.
            if (repeat == 1) {
                view.showRepeat("");

                week = schedule.getScheduleweek();
                if (WeekUtils.isAllDays(week)) {
                    view.showTitle(appContext.getString(R.string.hbx_schedule_day_tip2));
                } else if (WeekUtils.isWorkdays(week)) {
                    view.showTitle(appContext.getString(R.string.hbx_schedule_day_tip3));
                } else {
                    String string = WeekUtils.describeBitmask(appContext, week);
                    view.showTitle(string);
                }

                try {
                    // commons-lang3 parseDate tries each pattern in turn and uses the first one
                    // that parses the whole string. A time-only value such as 08:30:00 takes the
                    // epoch date, but only its time part is saved for a repeating schedule.
                    Date date = DateUtils.parseDate(alarmTime, patternFullSeconds, patternDate, patternTimeSeconds, patternMinutes, patternTime, patternSlashFull);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    this.extractFields(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                    calendar = Calendar.getInstance();
                    this.extractFields(calendar);
                }
                showTime(calendar);
            } else {
                try {
                    Date date = DateUtils.parseDate(alarmTime, patternFullSeconds, patternDate, patternTimeSeconds, patternMinutes, patternTime, patternSlashFull);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    this.extractFields(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                    calendar = Calendar.getInstance();
                    this.extractFields(calendar);
                }
                showDateTime(calendar);
            }
        } else {
            calendar = Calendar.getInstance();
            this.extractFields(calendar);
            showDateTime(calendar);
        }
    }

    private void showDateTime(Calendar calendar) {
        Date date = calendar.getTime();
        // The view receives the month and day as MM/dd followed by the weekday name, and the time
        // as HH:mm, e.g. 09:05.
        String repeat = DateFormatUtils.format(date, patternMonthDay) + " " + WatchUtils.getWeekdayName(appContext, date);
        view.showRepeat(repeat);

        String text = DateFormatUtils.format(date, patternTime);
        view.showTip(text);
        // The same HH:mm text goes to both showTip and showError.
        view.showError(text);

        view.showTitle(appContext.getString(R.string.hbx_schedule_day_tip1));
    }

    private void showTime(Calendar calendar) {
        Date date = calendar.getTime();
        String text = DateFormatUtils.format(date, patternTime);
        view.showError(text);
        view.showTip(text);
    }

    private void extractFields(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so March comes back as 2 and is stored here as 3;
        // setAlarmDateTime subtracts the 1 again.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    @Override
    public void setAlarmName(String name) {
        String time = null;

        Date date = calendar.getTime();
        if (repeat == 1) {
            // A repeating schedule is saved as a time of day only, e.g. 08:30:00; a one-off is
            // saved with date and time as yyyy-MM-dd HH:mm:ss.
            time = DateUtils2.formatDate(date, patternTimeSeconds);
        } else {
            time = DateUtils2.formatDate(date, patternFullSeconds);
        }

        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.hbx_schedule_add_tip_1);
        } else if (TextUtils.isEmpty(time)) {
            view.showToast(R.string.hbx_schedule_add_tip_2);
        } else {
            String userid = App.getInstance().getLoginUser().getUserid();
            String watchId = App.getInstance().getCurrentWatch().getWatchId();
            ScheduleModel data = new ScheduleModel();
            data.setUserId(userid);
            data.setWatchId(watchId);
            // Schedule id 0 is sent on every save, including when an existing schedule was loaded.
            data.setScheduleid("0");
            data.setSchedulerepeat(repeat);
            data.setSchedulecontent(name);
            data.setScheduletime(time);
            data.setScheduleweek(week);
            data.setSchedulestatus(status);

            view.showProgress();

            new AddScheduleTask(data, repository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.showToast(R.string.hbx_schedule_add_tip_3);
                    view.hideLoading();
                    final FlushSchedulesEvent event = new FlushSchedulesEvent();
                    // The event is posted on the default EventBus before the page closes; an error
                    // keeps the page open.
                    EventBus.getDefault().post(event);

                    view.finishPage();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.showToast(R.string.hbx_schedule_add_tip_4);
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void setAlarmDateTime(int year, int month, int date, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;

        // The fields are set one at a time on a lenient Calendar, so an out-of-range day rolls
        // over into the next month when the time is next read.
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month - 1);
        calendar.set(Calendar.DATE, this.day);
        calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        calendar.set(Calendar.MINUTE, this.minute);
        calendar.set(Calendar.SECOND, this.second);

        showDateTime(calendar);
    }

    @Override
    public void setAlarmTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;

        // Only the time of day changes and the date part stays as loaded. showTime updates the
        // time text without the date line or the title.
        calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        calendar.set(Calendar.MINUTE, this.minute);
        calendar.set(Calendar.SECOND, this.second);

        showTime(calendar);
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public void removeAlarm(int week) {
        // A mask of 0 makes the schedule one-off and any other value makes it repeating. Each case
        // sends the view opposite values for the two boolean pairs.
        this.week = week;

        if (week == 0) {
            setRepeat(0);
            view.showEnabled(true);
            view.showMonday(true);
            view.showTuesday(false);
        } else {
            setRepeat(1);
            view.showEnabled(false);
            view.showMonday(false);
            view.showTuesday(true);
        }
    }

    @Override
    public int getAlarmCount() {
        // Returns the weekday bitmask last set by saveAlarm or removeAlarm.
        return week;
    }

    @Override
    public void loadAlarms() {
        // Sends the stored fields to the view: the time only for repeating schedules, and the full
        // date and time with a 1-based month otherwise.
        if (repeat == 1) {
            view.showTime(hour, minute, second);
        } else {
            view.showDateTime(year, month, day, hour, minute, second);
        }
    }
}
