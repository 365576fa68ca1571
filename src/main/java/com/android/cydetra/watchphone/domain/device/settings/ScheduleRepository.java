package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.domain.mapper.AudioScheduleNotifyGpsMapper;
import com.android.longcos.watchphone.domain.model.ScheduleBean;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A watch's schedules on the server. Every request carries userid, watchId, token and the API
 * version as form fields.
 * <p>
 * The interface's method names don't say what each does; the screens that call them decide:
 * updateSchedule adds a new schedule (the create screen), deleteSchedule saves an edited one and
 * addSchedule deletes one (the edit screen's save and delete buttons), toggleSchedule switches one
 * on or off and saveSchedules deletes the given ones (the list).
 */
public class ScheduleRepository implements com.android.cydetra.watchphone.domain.repository.ScheduleRepository {

    /**
     * The schedules of the last list fetched through this repository.
     */
    private final List<ScheduleModel> lastSchedules = new ArrayList<>();

    public ScheduleRepository(Context context) {
    }

    /**
     * The watch's schedules, each carrying the given user and watch id; null without a request if
     * either id is empty.
     */
    @Override
    public List<ScheduleModel> getSchedules(String userId, String watchId) throws IOException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(watchId)) {
            return null;
        }
        FormParams params = new FormParams.Builder()
                .add("userid", userId)
                .add("watchId", watchId)
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();
        String json = post("/schedule/getSchedules.gz", params);
        List<ScheduleBean> beans = JsonUtils.fromJsonList(json, ScheduleBean.class);
        List<ScheduleModel> result = AudioScheduleNotifyGpsMapper.toScheduleModelList(userId, watchId, beans);
        synchronized (lastSchedules) {
            lastSchedules.clear();
            if (result != null) {
                lastSchedules.addAll(result);
            }
        }
        return result;
    }

    /**
     * Deletes the one schedule (the edit screen's delete button).
     */
    @Override
    public void addSchedule(ScheduleModel schedule) throws IOException {
        checkIds(schedule);
        List<ScheduleModel> one = new ArrayList<>();
        one.add(schedule);
        deleteSchedules(one);
    }

    /**
     * Deletes the given schedules of one watch in one request (the list's delete).
     */
    @Override
    public void saveSchedules(List<ScheduleModel> schedules) throws IOException {
        if (schedules == null || schedules.isEmpty()) {
            return;
        }
        checkIds(schedules.get(0));
        deleteSchedules(schedules);
    }

    /**
     * Whether the last list fetched through this repository holds a schedule of this id.
     */
    @Override
    public boolean hasSchedule(String scheduleId) {
        synchronized (lastSchedules) {
            for (ScheduleModel model : lastSchedules) {
                if (model != null && TextUtils.equals(model.getScheduleid(), scheduleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the schedule as a new one (the create screen) and returns it as the server stored it,
     * with the id the server gave it.
     */
    @Override
    public ScheduleModel updateSchedule(ScheduleModel schedule) throws IOException {
        checkIds(schedule);
        FormParams params = contentParams(schedule).build();
        String json = post("/schedule/addSchedule.gz", params);
        ScheduleBean saved = JsonUtils.fromJson(json, ScheduleBean.class);
        ScheduleModel result = AudioScheduleNotifyGpsMapper.toScheduleModel(schedule.getUserId(), schedule.getWatchId(), saved);
        return result != null ? result : schedule;
    }

    /**
     * Saves the edited content, time, repeat and status of an existing schedule (the edit screen's
     * save).
     */
    @Override
    public void deleteSchedule(ScheduleModel schedule) throws IOException {
        checkIds(schedule);
        FormParams params = contentParams(schedule)
                .add("scheduleid", schedule.getScheduleid())
                .build();
        post("/schedule/editSchedule.gz", params);
    }

    /**
     * Switches the schedule on (status 1) or off (status 0) as its model says.
     */
    @Override
    public void toggleSchedule(ScheduleModel schedule) throws IOException {
        checkIds(schedule);
        FormParams params = new FormParams.Builder()
                .add("userid", schedule.getUserId())
                .add("watchId", schedule.getWatchId())
                .add("scheduleid", schedule.getScheduleid())
                .add("schedulestatus", Integer.toString(schedule.getSchedulestatus()))
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();
        post("/schedule/setScheduleStatus.gz", params);
    }

    private void deleteSchedules(List<ScheduleModel> schedules) throws IOException {
        ScheduleModel first = schedules.get(0);
        List<String> ids = new ArrayList<>();
        for (ScheduleModel model : schedules) {
            if (model != null) {
                ids.add(model.getScheduleid());
            }
        }
        FormParams params = new FormParams.Builder()
                .add("userid", first.getUserId())
                .add("watchId", first.getWatchId())
                .add("id", new Gson().toJson(ids))
                .add("token", "")
                .add("v", WatchApiConfig.VERSION)
                .build();
        post("/schedule/delSchedule.gz", params);
    }

    /**
     * The fields that describe a schedule, with its user and watch.
     */
    private FormParams.Builder contentParams(ScheduleModel schedule) {
        return new FormParams.Builder()
                .add("userid", schedule.getUserId())
                .add("watchId", schedule.getWatchId())
                .add("schedulerepeat", Integer.toString(schedule.getSchedulerepeat()))
                .add("schedulecontent", schedule.getSchedulecontent())
                .add("scheduletime", schedule.getScheduletime())
                .add("scheduleweek", Integer.toString(schedule.getScheduleweek()))
                .add("schedulestatus", Integer.toString(schedule.getSchedulestatus()))
                .add("token", "")
                .add("v", WatchApiConfig.VERSION);
    }

    /**
     * A change without its user or watch can't be sent; the caller reports it as failed.
     */
    private void checkIds(ScheduleModel schedule) throws IOException {
        if (schedule == null || TextUtils.isEmpty(schedule.getUserId()) || TextUtils.isEmpty(schedule.getWatchId())) {
            throw new IOException("Error Params");
        }
    }

    /**
     * Posts the form to the path and returns the answer's text.
     */
    private String post(String path, FormParams params) throws IOException {
        Request request = new Request.Builder()
                .url(WatchApiConfig.BASE_URL + path)
                .post(params)
                .build();
        ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
        String json;
        try {
            json = body.string();
        } finally {
            body.close();
        }
        OssHelper.ensureInitialized();
        return json;
    }
}
