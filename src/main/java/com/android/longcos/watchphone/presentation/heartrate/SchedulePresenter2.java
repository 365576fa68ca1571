/*
 * Edits a single schedule. saveSchedule loads a ScheduleModel into presenter state, parses its
 * time string into a Calendar and pushes name, title, date and time text to the view.
 * setScheduleDateTime and setScheduleTime update that Calendar and the mirrored year-to-second
 * fields. removeSchedule switches between one-off mode (type 0, repeat 0) and repeating mode
 * (repeat 1), and clearSchedules feeds the stored fields back to the view's pickers.
 * setScheduleName copies the state into the model and runs DeleteScheduleTask, while loadSchedules
 * runs SaveScheduleTask on the model as it stands; both post FlushSchedulesEvent and finish the
 * page on success. saveSchedule must first run with a non-null model, since only it sets schedule
 * and calendar.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.android.cydetra.watchphone.domain.task2.DeleteScheduleTask;
import com.android.cydetra.watchphone.domain.task2.SaveScheduleTask;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.SchedulePresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushSchedulesEvent;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.a.format.DateUtils2;
import com.cydetra.business.watchsdk.R;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;

public class SchedulePresenter2 extends SchedulePresenter {
    private final Context context;
    private final SchedulePresenter.View2 view;
    private final ScheduleRepository repository;
    /**
     * parseDate tries six of these patterns in order: full, date-only, time-only, minute, short
     * time, slash; the first that parses wins. monthDayPattern is used only for display.
     */
    private final String fullDateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private final String minutePattern = "yyyy-MM-dd HH:mm";
    private final String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
    private final String datePattern = "yyyy-MM-dd";
    private final String monthDayPattern = "MM/dd";
    private final String timePattern = "HH:mm:ss";
    private final String shortTimePattern = "HH:mm";

    /**
     * Mirrors the calendar's fields with month 1-based (1 to 12); clearSchedules reads them.
     */
    private int year, month, day, hour, minute, second;
    /**
     * Written back into the model by setScheduleName; saveSchedule replaces the default 1 with the
     * model's own status.
     */
    private int status = 1;

    public SchedulePresenter2(View2 view, Context context, ScheduleRepository repository) {
        this.view = view;
        this.context = context.getApplicationContext();
        this.repository = repository;
    }

    private ScheduleModel schedule;
    private Calendar calendar;
    /**
     * type holds the week bitmask set by removeSchedule (0 for one-off) and is written to the
     * model's week field; repeat is 1 for repeating schedules, 0 otherwise.
     */
    private int type = 0;
    private int repeat = 0;

    @Override
    public void saveSchedule(ScheduleModel model) {
        if (model != null) {
            this.schedule = model;
            view.showName(model.getSchedulecontent());
            status = model.getSchedulestatus();
            // removeSchedule sets type and the view toggles from the week bitmask, and it also
            // sets repeat. The next line then overwrites repeat with the model's own flag, so that
            // flag decides the branch below.
            removeSchedule(model.getScheduleweek());
            repeat = schedule.getSchedulerepeat();
            //时间戳转化为日期
            String targetString = this.schedule.getScheduletime();
            // Repeating schedules show a week description as the title and only the time; other
            // schedules show a full date.
            if (repeat == 1) {
                view.showRepeat("");
                int bitMask = model.getScheduleweek();
                if (WeekUtils.isAllDays(bitMask)) {
                    //每天
                    view.showTitle(context.getString(R.string.hbx_schedule_day_tip2));
                } else if (WeekUtils.isWorkdays(bitMask)) {
                    //仅工作日
                    view.showTitle(context.getString(R.string.hbx_schedule_day_tip3));
                } else {
                    String description = WeekUtils.describeBitmask(context, bitMask);
                    view.showTitle(description);
                }
                // If the string is null or matches no pattern, parseDate throws and the current
                // time is used instead, so calendar is never null once this method has run with a
                // model.
                try {
                    Date date = DateUtils.parseDate(targetString, fullDateTimePattern, datePattern,
                            timePattern, minutePattern, shortTimePattern, slashDateTimePattern);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    fillFields(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                    calendar = Calendar.getInstance();
                    fillFields(calendar);
                }
                showTime(calendar);
            } else {
                try {
                    Date date = DateUtils.parseDate(targetString, fullDateTimePattern, datePattern,
                            timePattern, minutePattern, shortTimePattern, slashDateTimePattern);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    fillFields(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                    calendar = Calendar.getInstance();
                    fillFields(calendar);
                }
                showDate(calendar);
            }
        }
    }

    //显示日期
    private void showDate(Calendar calendar) {
        Date tempDate = calendar.getTime();
        //显示日期，如12/15 星期一
        final String dateText = DateFormatUtils.format(tempDate, monthDayPattern)
                + " " + WatchUtils.getWeekdayName(context, tempDate);
        // The month/day and weekday text goes to showRepeat, the HH:mm time goes to both showTip
        // and showError, and the title is reset to the one-off label.
        view.showRepeat(dateText);
        final String shortTime = DateFormatUtils.format(tempDate, shortTimePattern);
        //显示时间
        view.showTip(shortTime);
        view.showError(shortTime);
        view.showTitle(context.getString(R.string.hbx_schedule_day_tip1));
    }

    //显示时间
    private void showTime(Calendar calendar) {
        // Unlike showDate, this leaves the title alone, so the week description set in
        // saveSchedule stays.
        Date tempDate = calendar.getTime();
        final String timeText = DateFormatUtils.format(tempDate, shortTimePattern);
        view.showError(timeText);
        view.showTip(timeText);
    }

    private void fillFields(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1; setScheduleDateTime subtracts
        // 1 again.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    @Override
    public void setScheduleName(String name) {
        String scheduleTime;
        Date tempDate = calendar.getTime();
        // Repeating schedules store only the time of day, e.g. 07:30:00; others store the full
        // yyyy-MM-dd HH:mm:ss form.
        if (repeat == 1) {
            scheduleTime = DateUtils2.formatDate(tempDate, timePattern);
        } else {
            scheduleTime = DateUtils2.formatDate(tempDate, fullDateTimePattern);
        }
        // The name is checked before the time; if either is empty, its own toast is shown and no
        // task runs.
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.hbx_schedule_add_tip_1);
        } else if (TextUtils.isEmpty(scheduleTime)) {
            view.showToast(R.string.hbx_schedule_add_tip_2);
        } else {
            // Presenter state is written into the shared model before the task runs, so the model
            // keeps these values even if the task fails.
            schedule.setSchedulerepeat(repeat);
            schedule.setSchedulecontent(name);
            schedule.setScheduletime(scheduleTime);
            schedule.setScheduleweek(type);
            schedule.setSchedulestatus(status);
            view.showProgress();
            new DeleteScheduleTask(schedule, repository)
                    .execute(new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            view.showToast(R.string.hbx_schedule_add_tip_3);
                            view.hideProgress();
                            // Posts FlushSchedulesEvent on the default EventBus and then finishes
                            // the page; on error the page stays open with only a toast.
                            EventBus.getDefault().post(new FlushSchedulesEvent());
                            view.finishPage();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            view.showToast(R.string.hbx_schedule_add_tip_4);
                            view.hideProgress();
                        }
                    });
        }
    }

    @Override
    public void loadSchedules() {
        view.showProgress();
        // Runs with schedule exactly as last set, without copying name, time, week or status from
        // presenter state as setScheduleName does.
        new SaveScheduleTask(schedule, repository)
                .execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showToast(R.string.hbx_schedule_add_tip_3);
                view.hideProgress();
                EventBus.getDefault().post(new FlushSchedulesEvent());
                view.finishPage();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.showToast(R.string.hbx_schedule_add_tip_4);
                view.hideProgress();
            }
        });
    }

    @Override
    public void setScheduleDateTime(int year, int month, int day, int hourOfDay, int minute, int second) {
        // month arrives 1-based and is stored that way, so clearSchedules returns it unchanged to
        // the picker.
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hourOfDay;
        this.minute = minute;
        this.second = second;
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month - 1);//从0开始算月份
        calendar.set(Calendar.DATE, this.day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, this.minute);
        calendar.set(Calendar.SECOND, this.second);
        // Always refreshes through showDate, which also resets the title to the one-off label.
        showDate(calendar);
    }

    @Override
    public void setScheduleTime(int hourOfDay, int minute, int second) {
        this.hour = hourOfDay;
        this.minute = minute;
        this.second = second;
        // Only the time fields change; the date already in calendar is kept.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, this.minute);
        calendar.set(Calendar.SECOND, this.second);
        showTime(calendar);
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public void removeSchedule(int type) {
        this.type = type;
        // type 0 selects one-off mode: repeat 0, showEnabled(true), Monday toggle on. Any other
        // bitmask selects repeating mode with these three view calls reversed.
        if (type == 0) {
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
    public int getScheduleCount() {
        // Returns the week bitmask stored by removeSchedule.
        return this.type;
    }

    @Override
    public void clearSchedules() {
        // Repeating schedules get time pickers only; others get the full date and time, with month
        // 1-based.
        if (repeat == 1) {
            view.showTime(hour, minute, second);
        } else {
            view.showDateTime(year, month, day, hour, minute, second);
        }
    }
}
