/*
 * Queries a watch's GPS track and switches the watch to emergency mode on the watch server, and
 * turns coordinates into a street address through the Google geocoding web service. Server calls
 * post a form with the ids and API version and read the body to a string in try/finally. They then
 * call OssHelper.init and parse; blank ids skip the request. Both geocode methods fetch the JSON
 * reply as plain text and cut the first formatted_address value out with string searches instead
 * of parsing it. reverseGeocode also picks a language from the device locale when none is given.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.GpsDataBean;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationRepositoryImpl implements GpsDataRepository {
    /**
     * Application context, read in reverseGeocode to find the device locale.
     */
    private final Context appContext;

    public LocationRepositoryImpl(Context context){
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null when the model is null or either id is empty; otherwise whatever
     * JsonUtils.fromJsonList yields, held in a raw List.
     */
    @Override
    public List<GpsDataBean> getGpsData(QueryGpsDataModel queryGpsDataModel) throws IOException{
        List list = null;
        if(queryGpsDataModel != null ){
            String userid = queryGpsDataModel.getUserId();
            String watchId = queryGpsDataModel.getWatchId();
            if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(watchId)){
                boolean bydate = queryGpsDataModel.isBydate();
                long beginTime = queryGpsDataModel.getBeginTime();
                long endTime = queryGpsDataModel.getEndTime();
                int btop = queryGpsDataModel.getBtop();
                int start = queryGpsDataModel.getStart();
                int num = queryGpsDataModel.getNum();
                // The paging fields start and num are sent too: the track asks for the next page
                // until one comes back empty.
                FormParams fp = new FormParams.Builder().add("userid",userid)
                        .add("watchid",watchId)
                        .add("bydate", Boolean.toString(bydate))
                        .add("beginTime", Long.toString(beginTime))
                        .add("endTime", Long.toString(endTime))
                        .add("btop", Integer.toString(btop))
                        .add("start", Integer.toString(start))
                        .add("num", Integer.toString(num))
                        .add("token", "")
                        .add("v", WatchApiConfig.version).build();
                Request request = new Request.Builder().url(WatchApiConfig.baseUrl + "/device/getGpsData.gz").post(fp).build();
                ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
                String responseStr;
                try {
                    responseStr = responseBody.string();
                } finally {
                    responseBody.close();
                }
                OssHelper.init();
                list = JsonUtils.fromJsonList(responseStr,GpsDataBean.class);
            }
        }
        return list;
    }

    @Override
    public void setEmergencyMode(String userid, String watchId) throws IOException{
        if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(watchId)){
            FormParams fp = new FormParams.Builder().add("userid",userid).add("watchId",watchId).add("token", "").add("v", WatchApiConfig.version).build();
            Request request = new Request.Builder().url(WatchApiConfig.baseUrl + "/device/setModeToEmergency.gz").post(fp).build();
            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            // The reply body is closed without being read; nothing is returned, and an empty id
            // means no request is sent at all.
            responseBody.close();
            OssHelper.init();
        }
    }

    @Override
    public String reverseGeocode(QueryReverseGoogleGeoModel queryReverseGoogleGeoModel) throws IOException{
        // address starts empty, so empty coordinates or a cut that never assigns it return "".
        String address = "";
        // The model is read without a null check, so callers must pass one.
        String lat = queryReverseGoogleGeoModel.getLat();
        String lon = queryReverseGoogleGeoModel.getLon();
        String lang = queryReverseGoogleGeoModel.getLanguage();
        if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)){
            // A missing language comes from the device locale by exact Locale.equals: zh_TW gives
            // "zh-TW", zh_CN gives "zh-CN", and anything else, zh_HK or plain zh included, gives
            // "en".
            if(TextUtils.isEmpty(lang)){
                Locale systemLocaleByApi = appContext.getResources().getConfiguration().locale;
                {
                    if (systemLocaleByApi.equals(Locale.TRADITIONAL_CHINESE)) {
                        lang = "zh-TW";
                    } else if (systemLocaleByApi.equals(Locale.SIMPLIFIED_CHINESE)) {
                        lang = "zh-CN";
                    } else {
                        lang = "en";
                    }
                }
            }
            // The coordinates are joined by plain concatenation: lat 1.5, lon 2.5 and lang en give
            // "latlng=1.5,2.5&language=en" as the query.
            String latlng = lat + "," + lon;
            String requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latlng + "&language=" + lang;
            Request request = new Request.Builder().url(requestUrl).get().build();
            // Unlike the other requests here, this one goes through newCall(...).execute() instead
            // of executeForBody.
            ResponseBody responseBody = PinnedHttpClient.getInstance().newCall(request).execute();
            String str;
            try {
                str = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();
            try {
                // Cut the first formatted_address value out of the raw JSON text
                int index = str.indexOf("formatted_address\"");
                // The cut runs from just after the first formatted_address" up to the first
                // "geometry", so it depends on geometry coming after that first address.
                int indexB = str.indexOf("geometry");
                if(index <= str.length() && index>=0 ){
                    if(indexB <= str.length() && indexB>=0){
                        address = str.substring(index + "formatted_address\"".length(), indexB);
                        if (TextUtils.isEmpty(address)) {
                            address = "";
                        } else {
                            // Worked example: the raw span ' : "A, B", "' loses its first colon
                            // and its first quote, giving '  A, B", "'. It is then cut at the last
                            // quote, the last comma and the last quote again, leaving '  A, B'
                            // with its leading spaces kept. replaceFirst takes a regex, but ":"
                            // and a quote match literally.
                            address = address.replaceFirst(":", "");
                            address = address.replaceFirst("\"", "");
                            address = address.substring(0, address.lastIndexOf("\""));
                            address = address.substring(0, address.lastIndexOf(","));
                            address = address.substring(0, address.lastIndexOf("\""));
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception from the cutting is printed, and the method still returns address
                // as it stands.
                e.printStackTrace();
            }
        }
        return address;
    }

    public String reverseGeocodeByLatLng (String lat, String lon) throws IOException {
        String address = "";
        if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)){
            String  latlng = lat + "," + lon;
            String requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latlng;

            Request request = new Request.Builder().url(requestUrl).get().build();
            ResponseBody responseBody = PinnedHttpClient.getInstance().executeForBody(request);
            String str;
            try {
                str = responseBody.string();
            } finally {
                responseBody.close();
            }
            OssHelper.init();
            try {
                // Cut the first formatted_address value out of the raw JSON text
                int index = str.indexOf("formatted_address\"");
                int indexB = str.indexOf("geometry");
                if(index <= str.length() && index>=0 ){
                    if(indexB <= str.length() && indexB>=0){
                        address = str.substring(index + "formatted_address\"".length(), indexB);
                        if (TextUtils.isEmpty(address)) {
                            address = "";
                        } else {
                            address = address.replaceFirst(":", "");
                            address = address.replaceFirst("\"", "");
                            address = address.substring(0, address.lastIndexOf("\""));
                            address = address.substring(0, address.lastIndexOf(","));
                            address = address.substring(0, address.lastIndexOf("\""));
                        }
                    }
                }

            } catch (Exception e) {
                // As in reverseGeocode, an exception is printed and address is returned as it
                // stands.
                e.printStackTrace();
            }
        }
        return address;
    }

}
