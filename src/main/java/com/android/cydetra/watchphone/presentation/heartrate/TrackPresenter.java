/*
 * Presenter for a watch's GPS track on one selected day: it fetches pages of position records
 * through QueryGpsDataTask, filters and orders them, and replays them on the view one point every
 * 200 ms. loadGpsData starts from page zero and resets all state, then refreshTrack keeps polling
 * every 2 s from the running offset until an empty page sets batchComplete. The shared handler
 * drives both the polling (refreshTask) and the replay (playbackTask), and both share gpsList,
 * pointCount and playIndex. queryLocation looks up addresses through QueryReverseGeoTask and keeps
 * them in an in-memory cache.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.task2.QueryGpsDataTask;
import com.android.cydetra.watchphone.domain.task2.QueryReverseGeoTask;
import com.android.cydetra.watchphone.lyutils.SpeedChecker;
import com.android.longcos.watchphone.presentation.base.GpsTrackPresenter;
import com.ec.a.format.CoordinateTransform;
import com.ec.a.format.DateUtils2;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class TrackPresenter extends GpsTrackPresenter {

    /**
     * Passed as the first argument of every SpeedChecker.isTooFast call, which decides whether a
     * point is dropped as an impossible move from the previous accepted one.
     */
    public static final double DISTANCE_THRESHOLD = 200000.0;

    private static final boolean SHOW_PROGRESS = false;

    private static final String TAG = TrackPresenter.class.getSimpleName();

    /**
     * Receives every display call; all output of this presenter goes through it.
     */
    private final GpsTrackView view;

    private final GpsDataRepository repository;

    /**
     * Day whose track is queried; queryByDate changes it, and the next load or refresh reads its
     * start and end of day.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Captured once at construction, so isToday compares against the day the presenter was
     * created.
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * Accumulated, filtered track in ascending calcTime order; created lazily on the first
     * non-empty page and cleared by reset.
     */
    private List<GpsDataShowModel> gpsList;
    /**
     * Send time of the latest refresh request; a refresh response is applied only if it still
     * matches, and reset sets it to 0 so pending responses are dropped.
     */
    private long lastRequestTime;
    /**
     * Incremented by each loadGpsData; a callback whose captured id no longer matches belongs to a
     * superseded load and returns at once.
     */
    private int loadId;
    /**
     * Next gpsList index the playback will show; not rewound when a refresh appends points, so
     * replay continues where it was.
     */
    private int playIndex = 0;
    private int pointCount;
    /**
     * 1, 2 or 3 selects showTrackPoint, selectTrackPoint or highlightTrackPoint in playbackTask;
     * other values show nothing while the index still advances.
     */
    private int mode = 1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the presenter; polling and playback both run there.
     */
    private Handler handler = new Handler();

    /**
     * Count of raw rows already fetched, before any filtering, used as the start of the next page
     * request; e.g. a first page of 300 rows makes the next refresh ask from 300.
     */
    private int offset = 0;

    private final int pageSize = 300;

    /**
     * True when no further page is expected; while false, playback holds at the last point instead
     * of marking it as the end.
     */
    private boolean batchComplete = true;

    /**
     * Posted 2 s after each non-empty page and after each refresh error; removed by cancelRefresh.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshTrack();
        }
    };
    /**
     * Maps the string built in queryLocation to the address text returned by the reverse geocoding
     * task.
     */
    private Map<String, String> addressCache = new HashMap<>();

    /**
     * Orders points by ascending calcTime; equal times compare as 0, and Collections.sort is
     * stable, so such points keep their received order.
     */
    private Comparator<GpsDataShowModel> timeComparator = new Comparator<GpsDataShowModel>() {
        @Override
        public int compare(GpsDataShowModel o1, GpsDataShowModel o2) {
            return compareByCalcTime(o1, o2);
        }

        public int compareByCalcTime(GpsDataShowModel o1,
                                     GpsDataShowModel o2) {
            long t1 = o1.getCalcTime();
            long t2 = o2.getCalcTime();
            if (t1 > t2) return 1;
            else if (t1 == t2) return 0;
            else return -1;
        }
    };

    /**
     * The mode argument overrides the field default of 1.
     */
    public TrackPresenter(GpsTrackView view, int mode, GpsDataRepository repository) {
        this.view = view;
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Queued on the handler instead of called inline, so the first load starts after the watch
        // location below is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadGpsData();
            }
        });

        // Both strings come from the current watch and are parsed below; a null or malformed value
        // throws, is caught, and leaves both coordinates at 0.0 if the first parse failed.
        String lnStr = App.getInstance().getCurrentWatch().getLatitude();
        String latStr = App.getInstance().getCurrentWatch().getLongitude();

        double lng = 0.0;
        double lat = 0.0;

        try {
            lng = Double.valueOf(lnStr);
            lat = Double.valueOf(latStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.showLocation(lng, lat);
    }

    @Override
    public void onPause() {
        // Both timers must be removed, or the handler keeps polling the server and driving the
        // view while paused.
        cancelRefresh();
        stopPlayback();
    }

    @Override
    public void loadGpsData() {
        // Stopping the previous poll and replay first keeps only one chain of each running for the
        // new load.
        cancelRefresh();
        stopPlayback();

        Date today = selectedDate.getTime();
        Date start = DateUtils2.startOfDay(today);
        Date end = DateUtils2.endOfDay(today);

        // The query takes seconds, so the millisecond times of the day's bounds are divided by
        // 1000.
        long begin = start.getTime() / 1000;
        long end1 = end.getTime() / 1000;

        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        QueryGpsDataModel queryParam = new QueryGpsDataModel();
        queryParam.setUserId(userid);
        queryParam.setWatchId(watchId);
        queryParam.setBydate(true);
        queryParam.setBeginTime(begin);
        queryParam.setEndTime(end1);
        queryParam.setBtop(0);
        // A full load always starts from the first page.
        offset = 0;
        queryParam.setStart(offset);
        queryParam.setNum(pageSize);

        view.showLoading();

        // The id captured here is compared in both callbacks, so only the newest load touches the
        // state.
        final int id = ++loadId;
        QueryGpsDataTask task = new QueryGpsDataTask(queryParam, repository);
        task.execute(new ResultCallback<List<GpsDataShowModel>>() {
            @Override
            public void onSuccess(List<GpsDataShowModel> data) {
                if (id != loadId) return;
                // Clears the previous day's points and counters before the new page is added.
                reset();
                List<GpsDataShowModel> list = new ArrayList<GpsDataShowModel>();
                if (data != null && !data.isEmpty()) {

                    view.showTrackTitle(R.string.hbx_map_track_title);

                    int gpsLen = data.size();

                    //先预处理
                    for (GpsDataShowModel p: data) {
                        int q = p.getGpsQuality();
                        double la = p.getLatitude();
                        double ln= p.getLongitude();
                        // Records with a latitude or longitude of exactly 0 are dropped before
                        // sorting.
                        if(la!=0 && ln!=0) list.add(p);
                    }

                    //排序
                    Collections.sort(list, timeComparator);

                    if (gpsList == null) {
                        gpsList = new ArrayList<GpsDataShowModel>();
                    }

                    list = filterPoints(list);
                    GpsDataShowModel old = null;
                    int len = list.size();
                    for (int i=0; i<len; ++i) {
                        GpsDataShowModel p = list.get(i);
                        // When a point is too fast relative to the previous accepted point it is
                        // skipped and old stays on that accepted point; e.g. A kept, B too fast,
                        // then C is checked against A, not B.
                        if (old != null &&
                                SpeedChecker.isTooFast(TrackPresenter.DISTANCE_THRESHOLD, old.getCalcTime(),
                                p.getCalcTime(), old.getLatitude(),old.getLongitude(),
                                p.getLatitude(), p.getLongitude())) {
                                p = old;
                        } else {
                            gpsList.add(p);
                        }
                        old = p;
                    }

                    // Playback restarts from playIndex 0, which reset set, over all points
                    // accepted so far.
                    pointCount = gpsList.size();
                    startPlayback();

                    // Advanced by the raw page size, not the filtered size, so the next page
                    // starts after every row already fetched.
                    offset = offset + gpsLen;
                    // More data may follow, so the last point is not yet marked as the end and
                    // polling is scheduled.
                    batchComplete = false;
                    //刷新
                    handler.postDelayed(refreshTask, 2000);
                } else {
                    view.showTrackTitle(R.string.hbx_map_track_no_data);
                }

                view.hideLoading();
                // The date label and today flag are shown whether or not the day had data.
                String date = DateUtils2.formatDate(selectedDate.getTime(), "yyyy-MM-dd");
                view.showTrackStatus(date, isToday());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (id != loadId) return;
                Log.d(TAG, "获取Gps数据失败");
                view.hideLoading();
                String date = DateUtils2.formatDate(selectedDate.getTime(), "yyyy-MM-dd");
                view.showTrackStatus(date, isToday());
                // Called after the view update, so on failure the view is left empty and the
                // counters zeroed.
                reset();
            }
        });
    }

    @Override
    public void refreshTrack() {
        Date today = selectedDate.getTime();
        Date start = DateUtils2.startOfDay(today);
        Date end = DateUtils2.endOfDay(today);

        long begin = start.getTime()/1000;
        long end1 = end.getTime()/1000;

        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        QueryGpsDataModel queryParam = new QueryGpsDataModel();
        queryParam.setUserId(userid);
        queryParam.setWatchId(watchId);
        queryParam.setBydate(true);
        queryParam.setBeginTime(begin);
        queryParam.setEndTime(end1);
        queryParam.setBtop(0);
        queryParam.setStart(offset);
        queryParam.setNum(pageSize);

        // The send time tags this request so only the most recent refresh response is applied.
        final long requestTime = new Date().getTime();
        lastRequestTime = requestTime;

        QueryGpsDataTask task = new QueryGpsDataTask(queryParam, repository);
        task.execute(new ResultCallback<List<GpsDataShowModel>>() {
            @Override
            public void onSuccess(List<GpsDataShowModel> data) {

                if (lastRequestTime == requestTime) {
                    List<GpsDataShowModel> list = new ArrayList<GpsDataShowModel>();
                    if (data != null && !data.isEmpty()) {
                        int gpsLen = data.size();

                        //先预处理
                        for (GpsDataShowModel p: data) {
                            int q = p.getGpsQuality();
                            double la = p.getLatitude();
                            double ln= p.getLongitude();
                            if(la!=0 && ln!=0) list.add(p);
                        }

                        //排序
                        Collections.sort(list, timeComparator);

                        if (gpsList == null) {
                            gpsList = new ArrayList<GpsDataShowModel>();
                        }

                        list = filterPoints(list);

                        List<GpsDataShowModel> finalList = new ArrayList<GpsDataShowModel>();
                        // old starts as null for every page, so the speed check here runs only
                        // between points of this page.
                        GpsDataShowModel old = null;
                        int len = list.size();
                        for (int i=0; i<len; ++i) {
                            GpsDataShowModel p = list.get(i);
                            if (old != null &&
                                    SpeedChecker.isTooFast(TrackPresenter.DISTANCE_THRESHOLD, old.getCalcTime(),
                                            p.getCalcTime(), old.getLatitude(),old.getLongitude(),
                                            p.getLatitude(), p.getLongitude())) {
                                p = old;
                            } else {
                                finalList.add(p);
                            }
                            old = p;
                        }

                        // Playback is removed before the list grows and posted again after, so one
                        // replay chain continues from the unchanged playIndex with the larger
                        // pointCount.
                        stopPlayback();
                        gpsList.addAll(finalList);

                        pointCount = gpsList.size();
                        startPlayback();

                        offset = offset + gpsLen;
                        batchComplete = false;

                        //刷新
                        handler.postDelayed(refreshTask, 2000);
                    } else {
                        // An empty page ends polling: nothing is rescheduled and the last point
                        // can now be marked as the end.
                        batchComplete = true;
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed request is retried after 2 s with the same offset; this path does not
                // check lastRequestTime.
                batchComplete = false;
                handler.postDelayed(refreshTask, 2000);
            }
        });
    }

    private void cancelRefresh() {
        // Removing a Runnable that is not queued is harmless, so this can be called at any time.
        try {
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
        }
    }

    @Override
    public GpsDataShowModel getGpsData(int index) {
        // Out-of-range indexes and a list not yet created give null instead of throwing.
        if (gpsList == null || index >= gpsList.size() || index < 0) return null;
        return gpsList.get(index);
    }

    @Override
    public void queryLocation(double latitude, double longitude) {

        // The key is plain concatenation, e.g. latitude 22.5 and longitude 113.9 give
        // "addr22.5113.9".
        final String key = "addr" + latitude + longitude;
        String addr = addressCache.get(key);
        // An empty cached value counts as a miss, so that location is queried again.
        if (!TextUtils.isEmpty(addr)) {
            view.showTrackError(addr);
            return;
        }

        QueryReverseGoogleGeoModel queryParam = new QueryReverseGoogleGeoModel();
        queryParam.setLat(Double.toString(latitude));
        queryParam.setLon(Double.toString(longitude));
        queryParam.setLanguage("");

        QueryReverseGeoTask task = new QueryReverseGeoTask(queryParam, repository);
        task.execute(new ResultCallback<String>() {

            // Each successful lookup is cached and then shown through showTrackError.
            @Override
            public void onSuccess(String data) {
                addressCache.put(key, data);
                view.showTrackError(data);
            }

            // Failures are ignored: nothing is shown and nothing is cached, so the next call for
            // the same point queries again.
            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public void queryByDate(int year, int month, int dayOfMonth) {
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        selectedDate.set(Calendar.YEAR, year);
        // Month in GregorianCalendar starts from 0
        selectedDate.set(Calendar.MONTH, month - 1);
        selectedDate.set(Calendar.DATE, dayOfMonth);
    }

    @Override
    public Calendar getCalendar() {
        // Returns the live field, so changes made by the caller alter the day later queries use.
        return selectedDate;
    }

    @Override
    public void selectTrack(int selectItem) {
        mode = selectItem;
        loadGpsData();
    }

    @Override
    public int getSelectedIndex() {
        return mode;
    }

    /**
     * Compares year, month and day only; the time of day is ignored.
     */
    private boolean isToday() {
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        int day = selectedDate.get(Calendar.DATE);

        int today_year = today.get(Calendar.YEAR);
        int today_month = today.get(Calendar.MONTH) + 1;
        int today_day = today.get(Calendar.DATE);

        return year == today_year && month == today_month && day == today_day;
    }

    private void startPlayback() {
        // Removing any queued replay first keeps a single playbackTask chain on the handler.
        stopPlayback();
        handler.post(playbackTask);
    }

    private Runnable playbackTask = new Runnable() {
        @Override
        public void run() {
            // Each run shows point playIndex, advances it and reposts itself after 200 ms until
            // all pointCount points are shown.
            if (playIndex < pointCount) {
                if (gpsList != null && !gpsList.isEmpty()) {

                    int selectState;
                    // State 0 marks the first point, 2 the last and 1 any other; with pointCount
                    // 3, index 0 is 0, index 1 is 1 and index 2 is 2.
                    if (playIndex == 0) {
                        selectState = 0;//起点
                    } else if(playIndex == pointCount - 1) {
                        // While more pages may come, the last point is retried every 200 ms
                        // without advancing; if a refresh appends points it is then shown as an
                        // ordinary point.
                        if(!batchComplete) { //数据还没有加载完成
                            handler.postDelayed(this, 200);
                            return;
                        }
                        selectState = 2;//终点
                    } else {
                        selectState = 1;//普通
                    }

                    if (mode == 1) {
                        view.showTrackPoint(gpsList.get(playIndex), selectState, playIndex);
                    } else if (mode == 2) {
                        view.selectTrackPoint(gpsList.get(playIndex), selectState, playIndex);
                    }else if (mode == 3) {
                        view.highlightTrackPoint(gpsList.get(playIndex), selectState, playIndex);
                    }

                }

                playIndex++;
                handler.postDelayed(this, 200);
            } else {
                stopPlayback();
            }
        }
    };

    private void stopPlayback() {
        try {
            handler.removeCallbacks(playbackTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes offset, counters and flags so the next page is treated as the first, and clears the
     * view's track.
     */
    public void reset() {
        if (gpsList != null) {
            gpsList.clear();
        }

        offset = 0;
        pointCount = 0;
        playIndex = 0;
        batchComplete = true;
        lastRequestTime = 0;

        view.showTrackEmpty();
    }

    /**
     * An empty list is returned unchanged because filterJumps reads the first element.
     */
    private List<GpsDataShowModel> filterPoints(List<GpsDataShowModel> list) {
        List<GpsDataShowModel> splits = list;
        if (!list.isEmpty()) {
            splits = filterJumps(list);
        }
        return splits;
    }

    /**
     * Keeps the first point and then each point that differs from the last kept one in both
     * latitude and longitude, comes more than 120 calcTime units after it, lies at least 50 m from
     * it and moves under 45 m per calcTime unit.
     */
    private List<GpsDataShowModel> filterJumps(List<GpsDataShowModel> list) {
        List<GpsDataShowModel> pointList = new ArrayList<GpsDataShowModel>();

        pointList.add(list.get(0));
        // The loop also visits the first point, which equals the seed and so is skipped by the
        // coordinate check.
        for(GpsDataShowModel model : list){
            GpsDataShowModel bac = pointList.get(pointList.size()-1);

            // Compared against the last kept point, not the previous input point, so a run of
            // skipped points does not move the reference.
            if ((model.getLatitude()==bac.getLatitude())
                    || (model.getLongitude() == bac.getLongitude())
                    || ((model.getCalcTime() - bac.getCalcTime()) <= 120)) continue;

            //只保留距离不短于50米且速度小于45米/秒 的数据
            double km = CoordinateTransform.distanceMeters(model.getLatitude(),model.getLongitude(),
                    bac.getLatitude(),bac.getLongitude());
            double time = model.getCalcTime() - bac.getCalcTime();
            // e.g. 600 m over a gap of 300 gives 2 and the point is kept; 30 m fails the 50 m
            // minimum.
            double speed = km / time;
            if (km >= 50 && speed < 45) {
                pointList.add(model);
            }
        }
        return pointList;
    }

    // Splits the filtered points into segments; the computed result is discarded and null is returned
    private List<GpsDataShowModel> splitSegments(List<GpsDataShowModel> list) {


        // The segments built below are stored in this field.
        segments = new ArrayList<List<GpsDataShowModel>>();

        List<GpsDataShowModel> pointList = new ArrayList<GpsDataShowModel>();

        pointList.add(list.get(0));
        for(GpsDataShowModel model : list){
            //去除异常点
            GpsDataShowModel bac = pointList.get(pointList.size()-1);
            // Same acceptance rules as filterJumps: equal latitude or longitude with the last kept
            // point, or a gap of at most 120, skips the point.
            if ((model.getLatitude()==bac.getLatitude())
                    || (model.getLongitude() == bac.getLongitude())
                    || ((model.getCalcTime() - bac.getCalcTime()) <= 120)) continue;

            double km = CoordinateTransform.distanceMeters(model.getLatitude(),model.getLongitude(),
                    bac.getLatitude(),bac.getLongitude());
            double time = model.getCalcTime() - bac.getCalcTime();
            double speed = km / time;
            if (km >= 50 && speed < 45) {
                pointList.add(model);
            }
        }


        //把数据变成 [[seg][seg][seg]] 形式
        if (pointList.size() <= 1) {
            return pointList;
        }

        //从定位数据中分割出来轨迹
        List<Integer> stripIndexs = new ArrayList<Integer>();
        List<Integer> stripConnectIndexs = new ArrayList<Integer>();
        List<GpsDataShowModel> strip = new ArrayList<GpsDataShowModel>();
        List<GpsDataShowModel> flagPoints = new ArrayList<GpsDataShowModel>();
        GpsDataShowModel p1, p2;

        p1 = pointList.get(0);
        p2 = pointList.get(1);
        int speed1 = NumberUtils.toInt(p1.getDirectionSpeed(), 0);
        int speed2 = NumberUtils.toInt(p2.getDirectionSpeed(), 0);
        if (!(speed1 < 10
                || speed2 < 10
                || p1.getGpsQuality() != 1
                )) {
            if (strip.contains(p1)) {
                strip.add(p1);
                stripIndexs.add(0);
            }
        } else {

            if (flagPoints.contains(p1)) {
                flagPoints.add(p1);
                stripConnectIndexs.add(0);
            }
        }

        GpsDataShowModel pp1 = pointList.get(0);
        int size = pointList.size();
        // Each pair of consecutive points counts as moving when both direction speeds parse to at
        // least 10 and the earlier point has quality 1; unparsable speeds count as 0.
        for(int i=1; i< size; ++i){


            p1 = pp1;
            p2 = pointList.get(i);
            int s1 = NumberUtils.toInt(p1.getDirectionSpeed(), 0);
            int s2 = NumberUtils.toInt(p2.getDirectionSpeed(), 0);
            if ( !(s1 < 10
                    || s2 < 10
                    || p1.getGpsQuality() != 1
                    )) {
                //非结束点，加入strip
                if (!strip.contains(p2)) {
                    strip.add(p2);
                    stripIndexs.add(i);
                }

            }else{
                if (!flagPoints.contains(p2)) {//结束点
                    // A stopping point closes an open strip of two or more points: its first and
                    // last points are flagged with their indexes and the strip is stored as a
                    // segment.
                    if (strip.size() > 1) {//结束点前面数据足够可组成路径

                        GpsDataShowModel start = strip.get(0);
                        GpsDataShowModel end = strip.get(strip.size() - 1);

                        if (!flagPoints.contains(start)) {
                            flagPoints.add(start);
                            stripConnectIndexs.add(pointList.indexOf(start));
                        }
                        if (!flagPoints.contains(end)) {
                            flagPoints.add(end);
                            stripConnectIndexs.add(pointList.indexOf(end));
                        }
                        segments.add(strip);
                        strip = new ArrayList<GpsDataShowModel>();


                    }

                    else if(strip.size() == 1){

                        //分析端点strip.get(0)
                        int endIndex = pointList.indexOf(strip.get(0)) - 1;
                        if(endIndex == 0){
                            p2 = p1;
                        } else {
                            GpsDataShowModel start = pointList.get(endIndex);

                            GpsDataShowModel end = strip.get(strip.size() - 1);

                            if (!flagPoints.contains(start)) {
                                flagPoints.add(start);
                                stripConnectIndexs.add(pointList.indexOf(start));
                            }

                            segments.add(strip);
                            strip = new ArrayList<GpsDataShowModel>();

                            flagPoints.add(p2);
                            stripConnectIndexs.add(i);
                        }

                    }

                    else{
                        flagPoints.add(p2);
                        stripConnectIndexs.add(i);
                    }
                }
            }

            // The later point of this pair becomes the earlier point of the next one.
            pp1 = p2;
        }

        // A strip still open after the last point is closed the same way as inside the loop.
        if (strip.size() > 1) {
            GpsDataShowModel start = strip.get(0);
            GpsDataShowModel end = strip.get(strip.size() - 1);

            if (!flagPoints.contains(start)) {
                flagPoints.add(start);
                stripConnectIndexs.add(pointList.indexOf(start));
            }
            if (!flagPoints.contains(end)) {
                flagPoints.add(end);
                stripConnectIndexs.add(pointList.indexOf(end));
            }
            segments.add(strip);
            strip = new ArrayList<GpsDataShowModel>();
        }

        size = stripConnectIndexs.size();
        for (int i=0; i<size; ++i) {
            Integer integer = stripConnectIndexs.get(i);
            if(integer == 0) continue;


            p1 = pointList.get(integer - 1);
            p2 = pointList.get(integer);
        }

        pointList = null;

        return pointList;
    }
    private List<GpsDataShowModel> smoothPoints(List<GpsDataShowModel> list) {
        // Runs removeNearby and thinPoints twice in turn; each pass can only drop points, never
        // add or move them.
        return thinPoints(removeNearby(thinPoints(removeNearby(list))));
    }

    /**
     * Keeps the first point and then each point at least 50 m from the last kept one; a nearer
     * point is skipped and prev stays on the kept point, so several small steps that add up past
     * 50 m are still dropped until one jump reaches it.
     */
    private List<GpsDataShowModel> removeNearby(List<GpsDataShowModel> list) {
        List<GpsDataShowModel> out = new ArrayList<GpsDataShowModel>();
        int len = list.size();

        GpsDataShowModel prev = null;
        for(int i=0;i<len;i++) {
            GpsDataShowModel point =list.get(i);
            if(i==0) {
                out.add(point);
            }
            else {
                double dist = CoordinateTransform.distanceMeters(prev.getLatitude(),prev.getLongitude(),
                        point.getLatitude(),point.getLongitude());
                if(dist < 50) {
                    point = prev;
                }
                else {
                    out.add(point);
                }
            }

            prev = point;

        }
        return out;

    }

    /**
     * Walks the list keeping each point and, looking two ahead, may drop the next one; the last
     * two points are added unchanged unless skipped from the step before.
     */
    private List<GpsDataShowModel> thinPoints(List<GpsDataShowModel> list) {
        List<GpsDataShowModel> out = new ArrayList<GpsDataShowModel>();
        int len = list.size();
        for(int i=0;i<len;i++) {
            GpsDataShowModel p1 = list.get(i);
            if(i <= len - 3) {
                GpsDataShowModel p = list.get(i);
                GpsDataShowModel p2 =list.get(i+1);
                GpsDataShowModel p3 =list.get(i+2);
                double sum12 = CoordinateTransform.distanceMeters(p.getLatitude(),p.getLongitude(),
                        p2.getLatitude(),p2.getLongitude());
                double sum13 = CoordinateTransform.distanceMeters(p.getLatitude(),p.getLongitude(),
                        p3.getLatitude(),p3.getLongitude());
                boolean skipp2 = false;
                out.add(p);
                CoordinateTransform.distanceAndBearings(
                        p.getLatitude(), p.getLongitude(),p2.getLatitude(), p2.getLongitude());
                CoordinateTransform.distanceAndBearings(
                        p.getLatitude(), p.getLongitude(),p3.getLatitude(), p3.getLongitude());
                // Drops p2 when it lies more than 200 m and more than twice as far from p as p3
                // does, e.g. p to p2 500 m and p to p3 100 m.
                if((sum12 - sum13) > 200.0 && (sum12 / sum13)>2.0) {
                    skipp2 = true;

                }
                // A p2 closer than 100 m to p is also dropped.
                if(sum12 < 100) {
                    skipp2 = true;
                }

                if(skipp2){
                    // Together with the loop increment this moves i to p3, so p2 is never added
                    // and p3 is examined next.
                    i++;//skip
                }

            }
            else {
                out.add(p1);

            }

        }
        return out;

    }

    /**
     * Set by splitSegments to the list of moving strips it finds; null until that method runs.
     */
    private List<List<GpsDataShowModel>> segments;

}
