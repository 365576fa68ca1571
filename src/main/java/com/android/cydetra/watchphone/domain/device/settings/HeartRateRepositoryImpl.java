/*
 * Loads heart-rate readings for a watch, taking single past days from a local cache and everything
 * else from the watch server, and also starts, stops and pages through measurements on the server.
 * Each network method posts a form with user id, watch id, token and API version, then reads the
 * body to a string in try/finally. It calls OssHelper.init and parses JSON into HeartRateBean
 * objects, which HeartRateMapper turns into HeartRateStorage rows. Only getHeartRates writes to
 * the database, and only for the ranges its cache branch reads back. Before and after queries are
 * one call with a different range value.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.longcos.watchphone.domain.mapper.HeartRateMapper;
import com.android.cydetra.watchphone.domain.model.GetHeartRateDetailModel;
import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.model.HeartRateBean;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureBean;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.model.StopHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.DateUtils2;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class HeartRateRepositoryImpl implements HeartRateRepository {
    private final Context appContext;

    public HeartRateRepositoryImpl(Context context){
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null when request is null or when the server sends nothing; otherwise the cached
     * rows or the mapped server rows.
     */
    @Override
    public List<HeartRateStorage> getHeartRates(GetHeartRateModel request) throws IOException{
        List<HeartRateBean> responseBean;
        List<HeartRateStorage> list = null;
        if (request != null) {
            String userid = request.getUserid();
            String watchId = request.getWatchId();
            long beginTime = request.getBeginTime();
            long endTime = request.getEndTime();

            // beginTime and endTime are in seconds and are multiplied by 1000 for Date, so a
            // beginTime of 86,400 becomes 86,400,000 ms.
            Date beginDay = new Date(beginTime * 1000);
            Date today = new Date();
            boolean continueProcess = true;
            // A range within one past day is served from the local cache when it has data
            if (!DateUtils.isSameDay(today,beginDay) && DateUtils.isSameDay(beginDay,new Date(endTime * 1000))){
                // The cache query filters on watchId only and uses strict bounds, so rows whose
                // calcTime equals beginTime or endTime are left out.
                list =  DatabaseProvider.getDb().selector(HeartRateStorage.class)
                        .where("watchId", "=", watchId)
                        .and("calcTime", ">", beginTime)
                        .and("calcTime", "<", endTime)
                        .orderBy("calcTime", true)
                        .findAll();
                // A null or empty cache result leaves continueProcess true, so the request falls
                // through to the server.
                if (list != null && !list.isEmpty()) {
                    continueProcess = false;
                }
            }
            if (continueProcess) {
                FormParams formParams = new FormParams.Builder()
                        .add("userid", userid)
                        .add("watchid", watchId)
                        .add("beginTime", Long.toString(beginTime))
                        .add("endTime", Long.toString(endTime))
                        .add("token", request.getToken())
                        .add("v", WatchApiConfig.version)
                        .build();
                Request indeedRequest = new Request.Builder().url(WatchApiConfig.baseUrl + "/v2/device/getHeartRate.gz").post(formParams).build();
                ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(indeedRequest);
                String responseStr;
                try {
                    responseStr = responseBody.string();
                } finally {
                    responseBody.close();
                }
                OssHelper.init();
                responseBean = JsonUtils.fromJsonArray(responseStr, HeartRateBean.class);
                // Any empty cache result is dropped here, so a null or empty server reply makes
                // the method return null rather than an empty list.
                list = null;
                if (responseBean != null && !responseBean.isEmpty()) {
                    list = HeartRateMapper.toHeartRateStorageList(watchId, responseBean);

                    for (HeartRateStorage heartRateStorage : list) {
                        long calcTime = heartRateStorage.getCalcTime();
                        Date date = new Date(calcTime * 1000);
                        // Each row gets the start of its own day, week and month, converted back
                        // to seconds to match calcTime; they are set before the save below, so
                        // stored rows carry them.
                        long dayBeginTime = DateUtils2.startOfDay(date).getTime() / 1000;
                        long weekBeginTime = DateUtils2.startOfWeek(date).getTime() / 1000;
                        long monthBeginTime = DateUtils2.startOfMonth(date).getTime() / 1000;

                        heartRateStorage.setDayBeginTime(dayBeginTime);
                        heartRateStorage.setWeekBeginTime(weekBeginTime);
                        heartRateStorage.setMonthBeginTime(monthBeginTime);
                    }
                    // This is the same one-past-day test as the cache read, evaluated again with a
                    // fresh current time; only such ranges are written, so the cache holds rows
                    // just for the case that reads it.
                    if (!DateUtils.isSameDay(new Date(), beginDay) && DateUtils.isSameDay(beginDay, new Date(endTime * 1000))) {
                        DatabaseProvider.getDb().saveBindingId(list);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null when userid, watchId or range is empty; otherwise a new list, which stays empty
     * when the server sends nothing. These rows are neither cached nor given day, week or month
     * begin times.
     */
    @Override
    public List<HeartRateStorage> getHeartRatesByDevice(String userid, String watchId, long calcTime, String range) throws IOException{
        List<HeartRateStorage> list;
        List<HeartRateBean> responseBean;
        if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(watchId) && !TextUtils.isEmpty(range)){
            FormParams fp = new FormParams.Builder().add("userid",userid).add("watchid",watchId).add("calcTime", Long.toString(calcTime)).add("range", range).add("token", "").add("v", WatchApiConfig.version).build();
            Request request = new Request.Builder().url(WatchApiConfig.baseUrl + "/device/Download_HeartRate.gz").post(fp).build();
            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String responseStr;
            try {
                responseStr = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();
            responseBean = JsonUtils.fromJsonArray(responseStr,HeartRateBean.class);
            list = new ArrayList<>();
            if (responseBean != null && !responseBean.isEmpty()) {
                List<HeartRateStorage> unsort = HeartRateMapper.toHeartRateStorageList(watchId, responseBean);
                // Copies the mapped rows in reverse order, so mapper output [a, b, c] becomes [c,
                // b, a].
                for(int i = unsort.size() -1; i >= 0 ; i--){
                    list.add(unsort.get(i));
                }
            }
        }
        else list = null;
        return list;
    }

    @Override
    public List<HeartRateStorage> getHeartRatesBefore(String userid, String watchId, long calcTime) throws IOException{
        // Same download with range "before", so empty ids return null just as in
        // getHeartRatesByDevice.
        return getHeartRatesByDevice(userid,watchId,calcTime,"before");
    }

    @Override
    public List<HeartRateStorage> getHeartRatesAfter(String userid, String watchId, long calcTime) throws IOException{
        // Same download with range "after"; only the range value differs from getHeartRatesBefore.
        return getHeartRatesByDevice(userid,watchId,calcTime,"after");
    }

    /**
     * request is dereferenced without a check, so it must not be null; the reply is parsed into a
     * StartHeartRateMeasureBean and returned as parsed.
     */
    @Override
    public StartHeartRateMeasureBean startHeartRateMeasure(StartHeartRateMeasureModel request) throws IOException{
        FormParams fp = new FormParams.Builder().add("userid",request.getUserid()).add("watchid",request.getWatchId()).add("token", request.getToken()).add("v", WatchApiConfig.version).build();
        Request indeedRequest = new Request.Builder().url(WatchApiConfig.baseUrl + "/device/Start_HeartRate.gz").post(fp).build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(indeedRequest);
        String responseStr;
        try {
            responseStr = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();
        StartHeartRateMeasureBean startHeartRateMeasureBean = JsonUtils.fromJson2(responseStr,StartHeartRateMeasureBean.class);
        return startHeartRateMeasureBean;
    }

    @Override
    public void stopHeartRateMeasure(StopHeartRateMeasureModel request) throws IOException{
        FormParams fp = new FormParams.Builder().add("userid",request.getUserid()).add("watchId",request.getWatchId()).add("token", request.getToken()).add("v", WatchApiConfig.version).build();
        Request indeedRequest = new Request.Builder().url(WatchApiConfig.baseUrl + "/v2/device/stopHeartRate.gz").post(fp).build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(indeedRequest);
        // The reply body is closed without being read, and nothing is returned to the caller.
        responseBody.close();
        OssHelper.init();
    }

    /**
     * Pages through details using start and num, sent as decimal strings with upDatetime; the
     * parsed array goes straight to the mapper, without the reversal or the begin-time filling
     * used elsewhere.
     */
    @Override
    public List<HeartRateStorage> getHeartRateDetails(GetHeartRateDetailModel request) throws IOException{
        FormParams fp = new FormParams.Builder()
                .add("userid",request.getUserid())
                .add("watchid",request.getWatchId())
                .add("upDatetime", Long.toString(request.getUpDatetime()))
                .add("start", Integer.toString(request.getStart()))
                .add("num", Integer.toString(request.getNum()))
                .add("token", "")
                .add("v", WatchApiConfig.version).build();
        Request indeedRequest = new Request.Builder().url(WatchApiConfig.baseUrl + "/v2/device/getHeartRateDetail.gz").post(fp).build();
        ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(indeedRequest);
        String responseStr;
        try {
            responseStr = responseBody.string();
        } finally {
            responseBody.close();
        }
        OssHelper.init();
        List<HeartRateBean> responseBean = JsonUtils.fromJsonArray(responseStr,HeartRateBean.class);
        List<HeartRateStorage> list = HeartRateMapper.toHeartRateStorageList(request.getWatchId(), responseBean);
        return list;
    }
}
