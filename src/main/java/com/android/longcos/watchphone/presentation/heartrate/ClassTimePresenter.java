/*
 * Loads and edits a watch's class-time schedule: four times of day, a weekday value and an on/off
 * flag. loadHealthData fetches the watch setting, and applyClassSet copies its class set into the
 * hour/minute fields and onto the view. The picker methods open pickers seeded from those fields,
 * and the set...Range methods write the fields back and redisplay them. setHealthEnabled,
 * setSleepEnabled and setHeartEnabled chain into one save of every field, and the save then
 * reloads. loadSmsRequirement tells a callback whether the current watch needs SMS.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.longcos.watchphone.domain.model.ClasssetBean;
import com.android.cydetra.watchphone.domain.model.SetClassTimeModel;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchSettingTask;
import com.android.cydetra.watchphone.domain.task2.SetClassTimeTask;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.HealthDataPresenter;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class ClassTimePresenter extends HealthDataPresenter {

    public static final String TAG = ClassTimePresenter.class.getSimpleName();

    private final View view;
    private final Context context;
    private final ProjectRepository classSource;
    private final WatchSettingRepository settingSource;

    private WatchSettingBean watchSetting;
    private ClasssetBean classSet;
    /**
     * The full format is used when sending times and is tried first when parsing; the short format
     * is for display and is the second parse choice.
     */
    private String timeFormat = "HH:mm:ss";
    private String shortTimeFormat = "HH:mm";
    /**
     * Working copy of the schedule: each of the four times is an hour/minute pair, filled by
     * applyClassSet and the set...Range methods and read by the pickers and by setHeartEnabled
     * when saving.
     */
    private int morningBeginHour = 0;
    private int morningBeginMinute = 0;
    private int morningEndHour = 0;
    private int morningEndMinute = 0;
    private int afternoonBeginHour = 0;
    private int afternoonBeginMinute = 0;
    private int afternoonEndHour = 0;
    private int afternoonEndMinute = 0;
    /**
     * Raw weekday value; WeekUtils.describeBitmask turns it into display text, and it is sent
     * unchanged on save.
     */
    private int classWeek = 0;
    /**
     * 1 counts as enabled; setHealthEnabled turns 1 into 0 and any other value into 1.
     */
    private int classEnabled = 0;

    public ClassTimePresenter(View view, Context context, WatchSettingRepository settingSource, ProjectRepository classSource) {
        this.view = view;
        this.context = context.getApplicationContext();
        this.settingSource = settingSource;
        this.classSource = classSource;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Deferring through a new Handler lets init return before the first load starts.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadHealthData();
            }
        });
    }

    @Override
    public void loadHealthData() {
        String mUserId = App.getInstance().getLoginUser().getUserid();
        String mIMEI = App.getInstance().getCurrentWatch().getWatchId();

        view.showProgressDialog();
        QueryWatchSettingTask request = new QueryWatchSettingTask(mUserId,mIMEI, settingSource);
        request.execute(new ResultCallback<WatchSettingBean>() {
            @Override
            public void onSuccess(WatchSettingBean watchSettingBean) {
                // The setting is applied through mainExecutor, which this class does not declare;
                // the progress dialog is dismissed there even when the setting is null.
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        watchSetting = watchSettingBean;
                        if (watchSetting != null) {
                            ClasssetBean result = watchSetting.getClassset();
                            classSet = result;
                            applyClassSet(result);
                        }
                        view.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // On failure every field keeps its previous value.
                view.dismissProgressDialog();
            }
        });
    }

    @Override
    public void refreshHealthData() {
        // Each picker gets a number tag and its current pair: 1 morning begin, 2 morning end, 3
        // afternoon begin, 4 afternoon end.
        view.showTimePicker(1, morningBeginHour, morningBeginMinute);
    }

    @Override
    public void startMeasure() {
        view.showTimePicker(2, morningEndHour, morningEndMinute);
    }

    @Override
    public void stopMeasure() {
        view.showTimePicker(3, afternoonBeginHour, afternoonBeginMinute);
    }

    @Override
    public void clearHealthData() {
        view.showTimePicker(4, afternoonEndHour, afternoonEndMinute);
    }

    @Override
    public void exportHealthData() {
        view.showWeekPicker(classWeek);
    }

    @Override
    public void setHealthEnabled(boolean isEnabled) {
        // The flag is toggled before saving, so the save sends the new state; if the save fails, a
        // successful reload replaces it with the stored one.
        if (classEnabled == 1) {
            classEnabled = 0;
        } else {
            classEnabled = 1;
        }

        // Going through setSleepEnabled applies the weekday default before setHeartEnabled saves.
        setSleepEnabled(isEnabled);
    }

    @Override
    public void setDataRange(int value, int value1) {
        // Each set...Range method stores one pair and shows it as HH:mm on the view slot
        // applyClassSet uses for that pair; e.g. (7, 5) shows "07:05".
        this.morningBeginHour = value;
        this.morningBeginMinute = value1;
        view.showMessage(formatEndTime(value, value1));
    }

    @Override
    public void setStartRange(int value, int value1) {
        this.morningEndHour = value;
        this.morningEndMinute = value1;
        view.showError(formatEndTime(value, value1));
    }

    @Override
    public void setEndRange(int value, int value1) {
        this.afternoonBeginHour = value;
        this.afternoonBeginMinute = value1;
        view.showTitle(formatEndTime(value, value1));
    }

    @Override
    public void setStepRange(int value, int value1) {
        this.afternoonEndHour = value;
        this.afternoonEndMinute = value1;
        view.showTip(formatEndTime(value, value1));
    }

    @Override
    public void setDataType(int value) {
        this.classWeek = value;
        // The text goes to the same slot applyClassSet uses for the weekday value.
        String result = WeekUtils.describeBitmask(context, classWeek);
        view.showTime(result);
    }

    @Override
    public void setHeartEnabled(boolean isEnabled) {
        String userid = App.getInstance().getLoginUser().getUserid();
        String mIMEI = App.getInstance().getCurrentWatch().getWatchId();

        // Every field is sent, not only the one just changed; times go out as HH:mm:ss, e.g. 8 and
        // 30 become "08:30:00".
        SetClassTimeModel model = new SetClassTimeModel();
        model.setUserid(userid);
        model.setWatchId(mIMEI);
        model.setClassenable(classEnabled);
        model.setClassweek(classWeek);
        model.setClassmorningbegin(formatStartTime(morningBeginHour,morningBeginMinute));
        model.setClassmorningend(formatStartTime(morningEndHour,morningEndMinute));
        model.setClassafternoonbegin(formatStartTime(afternoonBeginHour, afternoonBeginMinute));
        model.setClassafternoonend(formatStartTime(afternoonEndHour, afternoonEndMinute));

        view.showProgressDialog();
        // isEnabled only decides this SMS step, which runs before the network save and does not
        // wait on it.
        if (isEnabled) {
            sendSyncCommand();
        }
        SetClassTimeTask request = new SetClassTimeTask(model, settingSource);
        request.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object fileStorageBeanResult) {
                view.dismissProgressDialog();
                view.showToast(R.string.hbx_common_all_edit_ok);
                // Both outcomes reload, so after a successful reload the fields match the stored
                // setting rather than the local edits.
                loadHealthData();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                view.dismissProgressDialog();
                view.showToast(R.string.hbx_common_all_edit_fail);
                loadHealthData();
            }
        });
    }

    // Sends the change command by SMS when the watch is not online
    private void sendSyncCommand() {
        WatchsStorage watch = App.getInstance().getCurrentWatch();
        // The SMS needs a watch id accepted by WatchUtils.isValidName and an online value other
        // than 1; the command ends with the current Unix time in seconds.
        if (WatchUtils.isValidName(watch.getWatchId())) {
            if (watch.getOnline() != 1) {
                WatchUtils.sendSms(App.getInstance().getCurrentWatch().getPhoneIMS(), "【】generalcmd,CDMA_SOS_MONITOR_FRIEND_NUMBER_CHANGED," + Long.valueOf(System.currentTimeMillis() / 1000).toString());
            }
        }
    }

    @Override
    public void setSleepEnabled(boolean isEnabled) {
        // A zero weekday value is replaced by 124 before saving; calling setHeartEnabled directly
        // skips this default.
        if (classWeek == 0) {
            classWeek = 124;
        }
        setHeartEnabled(isEnabled);
    }

    @Override
    public String formatStartTime(int value, int value1) {
        // Starts from the current date and time, sets hour and minute and zeroes the seconds, so
        // only the time part counts; e.g. (7, 5) gives "07:05:00". formatEndTime does the same
        // with HH:mm.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, value);
        calendar.set(Calendar.MINUTE, value1);
        calendar.set(Calendar.SECOND,0);
        String result = DateFormatUtils.format(calendar, timeFormat);
        return result;
    }

    @Override
    public String formatEndTime(int value, int value1) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, value);
        calendar.set(Calendar.MINUTE, value1);
        calendar.set(Calendar.SECOND,0);
        String result = DateFormatUtils.format(calendar, shortTimeFormat);
        return result;
    }

    @Override
    public void loadSmsRequirement(final LocationSmsCallback callback) {
        WatchsStorage watch = App.getInstance().getCurrentWatch();
        // Without a current watch the callback is never called.
        if (watch == null) return;

        String mProjectCate = watch.getProjectCate();
        // With no project category the answer comes straight from WatchUtils.isOfflineWatch, and
        // no request is made.
        if (TextUtils.isEmpty(mProjectCate)) {
            if (callback != null) {
                boolean result = WatchUtils.isOfflineWatch(watch);
                callback.onResult(result);
            }
            return;
        }

        QueryProjectCategoryTask request = new QueryProjectCategoryTask(mProjectCate, classSource);
        request.execute(new ResultCallback<ProjectCateStorage>() {
            @Override
            public void onSuccess(ProjectCateStorage projectCategory) {
                // A null category or a failed query never calls the callback, so callers must not
                // wait on it.
                if (projectCategory == null) return;

                if (callback != null) {
                    boolean ret = projectCategory.isNeedSendSMS();
                    callback.onResult(ret);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }

        });
    }

    /**
     * A null class set changes nothing.
     */
    private void applyClassSet(ClasssetBean classset) {
        if (classset != null) {
            String morningBegin = classset.getClassmorningbegin();
            String morningEnd = classset.getClassmorningend();
            try {
                // DateUtils.parseDate tries HH:mm:ss and then HH:mm, so both "08:30:00" and
                // "08:30" give hour 8 and minute 30, shown as "08:30". A string that fits neither
                // leaves that pair and its view slot unchanged, and parsing goes on with the next
                // time.
                Date date = DateUtils.parseDate(morningBegin, timeFormat, shortTimeFormat);
                Calendar calendar = DateUtils.toCalendar(date);
                morningBeginHour = calendar.get(Calendar.HOUR_OF_DAY);
                morningBeginMinute = calendar.get(Calendar.MINUTE);
                String time = DateFormatUtils.format(date, shortTimeFormat);
                view.showMessage(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                Date date = DateUtils.parseDate(morningEnd,timeFormat, shortTimeFormat);
                Calendar calendar = DateUtils.toCalendar(date);
                morningEndHour = calendar.get(Calendar.HOUR_OF_DAY);
                morningEndMinute = calendar.get(Calendar.MINUTE);
                String time = DateFormatUtils.format(date, shortTimeFormat);
                view.showError(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String afternoonBegin = classset.getClassafternoonbegin();
            String afternoonEnd = classset.getClassafternoonend();
            // Same parsing for the afternoon pair; a failure in one time does not stop the others.
            try {
                Date date = DateUtils.parseDate(afternoonBegin,timeFormat, shortTimeFormat);
                Calendar calendar = DateUtils.toCalendar(date);
                afternoonBeginHour = calendar.get(Calendar.HOUR_OF_DAY);
                afternoonBeginMinute = calendar.get(Calendar.MINUTE);
                String time = DateFormatUtils.format(date, shortTimeFormat);
                view.showTitle(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                Date date = DateUtils.parseDate(afternoonEnd, timeFormat, shortTimeFormat);
                Calendar calendar = DateUtils.toCalendar(date);
                afternoonEndHour = calendar.get(Calendar.HOUR_OF_DAY);
                afternoonEndMinute = calendar.get(Calendar.MINUTE);
                String time = DateFormatUtils.format(date, shortTimeFormat);
                view.showTip(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The raw weekday value is shown as text here and later sent back unchanged.
            classWeek = classset.getClassweek();
            String result = WeekUtils.describeBitmask(context, classWeek);
            view.showTime(result);

            classEnabled = classset.getClassenable();
            // Only 1 shows the enabled label; any other value shows the disabled one.
            if (classEnabled == 1) {
                view.showUnit(context.getString(R.string.hbx_class_stop_enable));
            } else {
                view.showUnit(context.getString(R.string.hbx_class_stop_enable_false));
            }
        }
    }
}
