/*
 * Shows one day's recorded watch GPS track on a map and lets the user step through its points. The
 * presenter held in trackDataManager loads the data and reports back through trackCallback, either
 * one point at a time or as a whole list. The callback adds a marker per point and joins the
 * points in one of four ways: straight polylines, drive-route searches, trace-correction requests,
 * or a mix chosen by speed. Shared lists (markers, pathPoints, gpsModels) and the two request maps
 * carry state between callbacks, and the marker list's order must match the presenter's point
 * indexes. Tapping a marker fills a bottom panel and starts a reverse-geocode lookup, so initMap
 * must run before the presenter starts reporting.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cydetra.amapmodule.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.lyutils.SpeedChecker;
import com.android.longcos.watchphone.presentation.base.GpsTrackPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.view.BatteryView;
import com.ec.a.format.CoordinateTransform;
import com.ec.a.format.MultiTapDetector;
import com.cydetra.amapmodule.overlay.DrivingRouteOverlay;
import com.cydetra.amapmodule.overlay.TraceOverlay;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * The activity forwards its lifecycle calls to the MapView and owns every map overlay it draws;
 * nothing is removed from the map except by aMap.clear() in showTrackEmpty.
 */
public class MapTrackAMapActivity extends BaseActivity {

    public static final String TAG = MapTrackAMapActivity.class.getSimpleName();


    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private ImageView backButton, chooseDateButton;

    private TextView timeView;
    private MapView mapView;
    private View changeDrawTypeView;
    /**
     * Holds the bottom panel for the selected point; it is created before the presenter so
     * callbacks that write errors or addresses find it ready.
     */
    private BottomInfoHolder bottomHolder;

    private AMap aMap;
    /**
     * Typed as the heartrate-package presenter, written out in full because the imported
     * GpsTrackPresenter is used here only for its GpsTrackView callback interface.
     */
    private com.android.cydetra.watchphone.presentation.base.heartrate.GpsTrackPresenter trackDataManager;

    /**
     * One marker per shown point, in the order the callbacks add them; selectMarker treats a
     * marker's position in this list as the presenter's point index, so adding markers out of
     * order would show the wrong point's details.
     */
    private List<Marker> markers = new ArrayList<>(); //轨迹点数据
    /**
     * Working buffer of map points: showTrackPoint keeps at most the last two here, while
     * selectTrackPoint gathers a run of points for the next drive-route query.
     */
    private List<LatLng> pathPoints = new ArrayList<>(); //路径点

    /**
     * Marker currently drawn with highlightIcon; it is reset to pointIcon when another marker is
     * chosen, and start or end markers are never stored here.
     */
    private Marker selectedMarker;  //当前选中的轨迹点marker
    /**
     * Batch of consecutive points waiting to be sent to requestTrace; filled by
     * highlightTrackPoint and addTrackPointByDistance.
     */
    private List<GpsDataShowModel> gpsModels = new ArrayList<>(); //需要分析的轨迹点


    //轨迹画线
    private Polyline trackPolyline; //轨迹线
    /**
     * customTexture styles every track line; transparentIcon hides the start and end icons of
     * drive-route overlays so only the line appears.
     */
    private BitmapDescriptor customTexture, transparentIcon;
    private BitmapDescriptor pointIcon, highlightIcon; //轨迹点图标
    private BitmapDescriptor startIcon, endIcon; //起点和终点图标


    /**
     * Width read by every line-drawing helper at call time; the point callbacks set it back to 26
     * and onRequestFailed raises it to 60 for one call.
     */
    private int lineWidth = 26;
    /**
     * ARGB colour with 0xAA alpha, so the line is partly see-through; TrackRouteOverlay returns
     * the same value.
     */
    private int routeColor = 0xAAD33CFF; //线条颜色
    private GeocodeSearch geocodeSearch;
    private AMapLocationClient locationClient;
    /**
     * Created in initMap and replaced by a new client on each requestTrace call.
     */
    private LBSTraceClient traceClient;


    /**
     * Builds views, the presenter, the map and the listeners in that order;
     * trackDataManager.initialize runs last because it may call back into trackCallback, which
     * needs aMap, the search objects and the views already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_map_track_amap, null);
        setContentView(rootView);

        bottomHolder = new BottomInfoHolder(rootView);

        // The presenter gets trackCallback as its view; 4 is also the value the title and
        // draw-type handlers fall back to when toggling the selection.
        trackDataManager =
                new com.android.cydetra.watchphone.presentation.base.heartrate.GpsTrackPresenter(this.trackCallback,
                        4, new LocationRepositoryImpl(getApplicationContext()));

        initToolbar();
        initMapViews();
        initMap(savedInstanceState);

        bindListeners();

        trackDataManager.initialize(savedInstanceState);

    }

    /**
     * MapView needs its own resume and pause calls to keep its rendering in step with the
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Stops the presenter before the map is destroyed; locationClient stays null unless
     * startLocation ran, and the empty catch absorbs the exception that call then raises.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackDataManager.reset();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationClient.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Lets mapView keep its state so mapView.onCreate(savedInstanceState) in initMap can restore
     * it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Looks up the toolbar views; the back button simply closes this screen.
     */
    private void initToolbar() {
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        backButton = (ImageView) findViewById(R.id.toolbar_menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapTrackAMapActivity.this.finish();
            }
        });
    }

    /**
     * The date button sits in the toolbar but is looked up here with the map views; it must exist
     * before bindListeners attaches its handler.
     */
    private void initMapViews() {
        timeView = (TextView) findViewById(R.id.time_tv);
        chooseDateButton = (ImageView) findViewById(R.id.toolbar_menu_choose_date);
        mapView = (MapView) findViewById(R.id.map_view);
        changeDrawTypeView = findViewById(R.id.change_draw_type_view);
    }

    /**
     * Attaches the three toolbar and map handlers; must run after initToolbar and initMapViews
     * because it uses toolbarTitle, chooseDateButton and changeDrawTypeView.
     */
    private void bindListeners() {

        // The detector is built with 3 and a listener; onMultiTap switches the presenter's
        // selected index and onCountChanged does nothing.
        final MultiTapDetector multiTapDetector = new MultiTapDetector(3, new MultiTapDetector.ClickListener() {
            @Override
            public void onMultiTap() {
                // Toggles between 5 and 4: any index other than 5 goes to 5, and 5 goes back to 4;
                // for example 1 becomes 5, then a second trigger gives 4.
                int selectedIndex = trackDataManager.getSelectedIndex();
                if (selectedIndex != 5) {
                    trackDataManager.selectTrack(5);
                } else {
                    trackDataManager.selectTrack(4);
                }
            }

            @Override
            public void onCountChanged(int accumulatedClicks, int comparedClicks) {

            }
        });

        // Each title click is passed to the detector; no other action is bound to the title.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiTapDetector.tap();
            }
        });

        // Opens a bottom dialog with a wheel date picker set to the presenter's current calendar.
        chooseDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(getApplicationContext(), R.layout.long_choose_date_dialog, null);
                Calendar calendar = trackDataManager.getCalendar();
                final WheelDatePicker datePicker = (WheelDatePicker) dialogView.findViewById(R.id.date_picker);
                datePicker.setDate(calendar);
                datePicker.setWheelMargin(100);

                ViewHolder holder = new ViewHolder(dialogView);
                // Content height -2 is the Android WRAP_CONTENT value, so the dialog is only as
                // tall as the picker; only the sure and cancel layouts react to clicks.
                DialogPlus.newDialog(MapTrackAMapActivity.this)
                        .setContentHolder(holder)
                        .setHeader(R.layout.long_dialog_header)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(-2)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                // On confirm the query date is set first and the data loaded
                                // second, so the load uses the new day; the picker's month is
                                // passed on exactly as the picker returns it.
                                if (id == R.id.sure_layout) {
                                    int year = datePicker.getYear();
                                    int month = datePicker.getMonth();
                                    int day = datePicker.getDay();
                                    trackDataManager.queryByDate(year, month, day);
                                    trackDataManager.loadGpsData();
                                    dialog.dismiss();

                                } else if (id == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
            }
        });

        // Switches between index 1 and 4: from 1 the presenter selects 4, and from any other
        // index, such as 4 or 5, it selects 1.
        changeDrawTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedIndex = trackDataManager.getSelectedIndex();
                if (selectedIndex == 1) {
                    trackDataManager.selectTrack(4);
                } else {
                    trackDataManager.selectTrack(1);
                }
            }
        });
    }


    /**
     * mapView.onCreate must come before getMap and before any overlay is added, since the map
     * object comes from the created view.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // Icons are decoded once here and reused by every marker and overlay.
        transparentIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_transparent_1);
        pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_violet_point);
        highlightIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_violet_point_hilite);
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_start_point);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_end_point);
        customTexture = BitmapDescriptorFactory.fromResource(R.drawable.hbx_amap_custtexture);
        //初始化AMap对象
        aMap = mapView.getMap();
        // Zoom 13 is the same level used by every later camera move in this activity.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));


        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationType(1);

        // The constructor throws a checked exception; rethrowing it unchecked stops activity
        // creation instead of leaving geocodeSearch null.
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (com.amap.api.services.core.AMapException e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        // Only result code 1000 with a full non-null result chain updates the panel; the formatted
        // address replaces the empty text that showPoint set before starting the lookup.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 1000) {
                    //解析result获取地址描述信息
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        if (bottomHolder != null) {
                            bottomHolder.addressView.setText(address);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });


        // Returning true marks the click as handled by selectMarker, so the map does not apply its
        // own marker-click behaviour.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                selectMarker(marker);
                return true;
            }
        });


        //初始化路线规划
        try {
            // Assigns the routeSearch field declared further down the class; calculateDriveRoute
            // and calculateWalkRoute both rely on it being set here.
            routeSearch = new RouteSearch(this);
        } catch (com.amap.api.services.core.AMapException e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        // Drive and walk results are drawn; bus and ride results are ignored.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(final DriveRouteResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            final DrivePath drivePath = result.getPaths()
                                    .get(0);

                            int i = 0;
                            for (DrivePath path : result.getPaths()) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("i--" + i).append("\n");
                                builder.append("getStrategy--" + path.getStrategy()).append("\n");
                                builder.append("getTollDistance--" + path.getTollDistance()).append("\n");
                                Log.d(TAG, builder.toString());
                                i++;
                            }


                            // Each result gets its own overlay held only in this local variable,
                            // so earlier routes stay drawn until aMap.clear() in showTrackEmpty.
                            TrackRouteOverlay drivingRouteOverlay = new TrackRouteOverlay(
                                    aMap, drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);

                            drivingRouteOverlay.setLineWidth(lineWidth);//线条宽度
                            drivingRouteOverlay.setNodeIconVisibility(false);//是否显示节点图标
                            drivingRouteOverlay.setThroughPointIconVisibility(false);
                            drivingRouteOverlay.setUseTexture(true);
                            // The overlay is cleared before its polyline options are replaced and
                            // it is added, so it draws exactly once with the shared width, colour
                            // and texture.
                            drivingRouteOverlay.removeFromMap();

                            PolylineOptions option = new PolylineOptions()
                                    .width(lineWidth)
                                    .color(routeColor)
                                    .setCustomTexture(customTexture)
                                    .setUseTexture(true);
                            drivingRouteOverlay.setPolylineOptions(option);
                            drivingRouteOverlay.addToMap();
                        } else if (result != null && result.getPaths() == null) {
                            Log.d(TAG, "没有结果");
                        }

                    } else {
                        Log.d(TAG, "没有结果");
                    }
                } else {
                    Log.d(TAG, "驾车路线规划错误--" + rCode);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            final WalkPath walkPath = result.getPaths()
                                    .get(0);
                            WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                                    MapTrackAMapActivity.this, aMap, walkPath,
                                    result.getStartPos(),
                                    result.getTargetPos());
                            walkRouteOverlay.setNodeIconVisibility(false);
                            walkRouteOverlay.removeFromMap();


                            final PolylineOptions option = new PolylineOptions()
                                    .width(lineWidth)
                                    .color(routeColor)
                                    .setCustomTexture(customTexture)
                                    .setUseTexture(true);


                            walkRouteOverlay.addToMap();

                        } else if (result != null && result.getPaths() == null) {
                            Log.d(TAG, "没有结果");
                        }

                    } else {
                        Log.d(TAG, "没有结果");
                    }
                } else {
                    Log.d(TAG, "--" + rCode);
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            }
        });


        // A first trace client; requestTrace creates a fresh one for each request.
        traceClient = new LBSTraceClient(getApplicationContext());


    }


    /**
     * Gets one high-accuracy fix for the device and centres the camera on it at zoom 13; any
     * earlier client is destroyed first so only one listener is active.
     */
    public void startLocation() {

        //初始化定位
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();

        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // A failed fix (nonzero error code) leaves the camera where it is.
                if (loc.getErrorCode() != 0) {
                    return;
                }
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                // The device position is used as the location SDK returns it, without passing
                // through toLatLng like track points.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

            }
        });

        //设置为高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位参数
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();   //启动定位
    }


    /**
     * Maps the marker back to a presenter point by its list position and does nothing when the
     * presenter returns no model for that index.
     */
    private void selectMarker(Marker marker) {
        int indexOf = markers.indexOf(marker);
        GpsDataShowModel model = trackDataManager.getGpsData(indexOf);
        if (model != null) {
            if (selectedMarker != null) {
                selectedMarker.setIcon(pointIcon);
            }
            // For 10 markers, indexes 0 and 9 keep their start and end icons; selectedMarker then
            // keeps its earlier value, whose icon was already reset above.
            int rightIndex = markers.size() - 1;
            //不能改变第一个点和最后一个点的图标
            if (indexOf != 0 && indexOf != rightIndex) {
                marker.setIcon(highlightIcon);
                selectedMarker = marker;
            }

            // The camera recentres on the converted model position, and the panel receives the
            // index so its previous and next buttons can step from it.
            LatLng latlng = toLatLng(model.getLatitude(), model.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
            if (bottomHolder != null) {
                bottomHolder.bottomLayout.setVisibility(View.VISIBLE);
                bottomHolder.showPoint(model, indexOf);
            }

        }
    }

    /**
     * The presenter's view: every map drawing path is driven from these methods, which share the
     * activity's marker and buffer fields.
     */
    private GpsTrackPresenter.GpsTrackView trackCallback = new GpsTrackPresenter.GpsTrackView() {
        @Override
        public void showLocation(double latitude, double longitude) {
            if (mapView != null && aMap != null) {
                if (latitude == 0 && longitude == 0) {
                    startLocation();//定位
                } else {
                    LatLng latLng = toLatLng(latitude, longitude);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                }
            }
        }

        @Override
        public void showTrackTitle(int titleId) {
            if (toolbarTitle != null) {
                toolbarTitle.setText(titleId);
            }
        }

        // When isToday is set, the localized today suffix is appended after the date text.
        @Override
        public void showTrackStatus(String date, boolean isToday) {
            if (timeView != null) {
                String time = date;
                if (isToday) {
                    time = date + getString(R.string.hbx_map_track_today);
                }
                timeView.setText(time);
            }

        }


        @Override
        public void showTrackError(String error) {
            if (bottomHolder != null) {
                bottomHolder.addressView.setText(error);
            }
        }

        //正常轨迹点显示
        @Override
        public void showTrackPoint(GpsDataShowModel gpsData, int location, int index) {
            if (aMap != null) {
                lineWidth = 26;
                double latitude = gpsData.getLatitude();
                double longitude = gpsData.getLongitude();
                LatLng latLng = toLatLng(latitude, longitude);

                Marker marker;
                if (location == 0) {
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(startIcon);

                    marker = aMap.addMarker(options);

                    //清除画笔组件
                    pathPoints.clear();

                    //移动到起点
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

                } else if (location == 2) {
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(endIcon);

                    marker = aMap.addMarker(options);

                } else {
                    MarkerOptions options = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .icon(pointIcon);
                    marker = aMap.addMarker(options);
                }

                //保存marker
                markers.add(marker);

                //***********************分析动态轨迹*****************************
                //设置移动轨迹
                if (pathPoints.size() < 2) {
                    pathPoints.add(latLng);
                } else {
                    pathPoints.remove(0);
                    pathPoints.add(latLng);
                }


                // The start point alone cannot form a line, so drawing begins with the second
                // point.
                if (location != 0) {
                    drawTrackPolyline(pathPoints, latLng);
                }

            }
        }

        @Override
        public void highlightTrackPoint(GpsDataShowModel gpsData, int location, int index) {
            if (aMap != null) {
                lineWidth = 26;
                double latitude = gpsData.getLatitude();
                double longitude = gpsData.getLongitude();
                LatLng latLng = toLatLng(latitude, longitude);


                if (location == 0) {
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(startIcon);

                    Marker marker = aMap.addMarker(options);
                    markers.add(marker);

                    // A new start resets the batch and forgets earlier trace requests, so late
                    // callbacks for them find no entry and are ignored.
                    gpsModels.clear();
                    gpsModels.add(gpsData);

                    pendingTasks.clear();
                    requestPoints.clear();

                } else {
                    if (location == 2) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(endIcon);

                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);


                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(pointIcon);
                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);
                    }

                    if (location != 0) {
                        // Relies on the presenter holding index - 1, which the point order
                        // guarantees whenever location is not 0.
                        long previousTime = trackDataManager.getGpsData(index - 1).getCalcTime(); //上一个点的时间戳

                        //与上一个点的时间差小于900000时连成一段轨迹
                        boolean isBroken = gpsData.getCalcTime() - previousTime < 900000L;

                        if (isBroken) {
                            gpsModels.add(gpsData);
                            int size1 = gpsModels.size();
                            if (location == 2) {
                                // At the end point any batch of two or more is sent; a single
                                // point is not traced.
                                if (size1 >= 2) {
                                    List<GpsDataShowModel> models = new ArrayList<>();
                                    models.addAll(gpsModels);
                                    gpsModels.clear();
                                    requestTrace(models);
                                }

                            } else {
                                if (size1 >= 20) {
                                    List<GpsDataShowModel> models = new ArrayList<>();
                                    models.addAll(gpsModels);
                                    gpsModels.clear();
                                    requestTrace(models);
                                }
                            }
                        } else {
                            int size1 = gpsModels.size();
                            // The last batched point is read before the batch is flushed below.
                            // The straight connector then starts where the batched track ended.
                            // If the batch was just sent and is empty, the previous point is used.
                            GpsDataShowModel lastModel = size1 > 0 ? gpsModels.get(size1 - 1)
                                    : trackDataManager.getGpsData(index - 1);
                            LatLng lastLatLng = toLatLng(lastModel.getLatitude(), lastModel.getLongitude());


                            if (size1 >= 2) {
                                List<GpsDataShowModel> models = new ArrayList<>();
                                models.addAll(gpsModels);
                                gpsModels.clear();
                                requestTrace(models);
                            }


                            // When the batch held just one point it was not sent, so it is dropped
                            // here and the current point starts the next batch; at the end point
                            // no new batch is started.
                            if (location == 1) {
                                gpsModels.clear();
                                gpsModels.add(gpsData);
                            }


                            // Example: batch P0..P4, then P5 after a long gap: P0..P4 are sent for
                            // tracing, a line P4-P5 is drawn, and the batch becomes [P5].
                            List<LatLng> list = new ArrayList<>();

                            list.add(lastLatLng);
                            list.add(latLng);

                            addPolyline(list, latLng);

                        }
                    }
                }
            }
        }


        // Like highlightTrackPoint, but a point joins the batch when SpeedChecker.isTooFast with
        // 1000 returns true for it and the previous point, and the batch has no size limit; it is
        // sent only on a split or at the end.
        public void addTrackPointByDistance(GpsDataShowModel gpsData, int location, int index) {
            if (aMap != null) {
                lineWidth = 26;

                double latitude = gpsData.getLatitude();
                double longitude = gpsData.getLongitude();
                LatLng latLng = toLatLng(latitude, longitude);

                if (location == 0) {
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(startIcon);

                    Marker marker = aMap.addMarker(options);
                    markers.add(marker);

                    gpsModels.clear();
                    gpsModels.add(gpsData);

                } else {
                    if (location == 2) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(endIcon);

                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);

                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(pointIcon);
                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);
                    }
                    if (location != 0) {
                        GpsDataShowModel previousModel = trackDataManager.getGpsData(index - 1);
                        // The check uses the raw model coordinates and times of the previous and
                        // current points.
                        boolean isBroken = SpeedChecker.isTooFast(1000, previousModel.getCalcTime(), gpsData.getCalcTime(),
                                previousModel.getLatitude(), previousModel.getLongitude(), gpsData.getLatitude(), gpsData.getLongitude());
                        if (isBroken) {
                            gpsModels.add(gpsData);
                            int size1 = gpsModels.size();
                            if (location == 2 && size1 >= 2) {
                                List<GpsDataShowModel> models = new ArrayList<>();
                                models.addAll(gpsModels);
                                gpsModels.clear();
                                requestTrace(models);
                            }
                        } else {
                            int size1 = gpsModels.size();
                            // The batch is not empty here as long as a start point came first: the
                            // start adds itself, and each split on an ordinary point leaves the
                            // current point in the batch.
                            GpsDataShowModel lastModel = gpsModels.get(size1 - 1);
                            LatLng lastLatLng = toLatLng(lastModel.getLatitude(), lastModel.getLongitude());
                            if (size1 >= 2) {
                                List<GpsDataShowModel> models = new ArrayList<>();
                                models.addAll(gpsModels);
                                gpsModels.clear();
                                requestTrace(models);
                            }
                            if (location == 1) {
                                gpsModels.clear();
                                gpsModels.add(gpsData);
                            }
                            List<LatLng> list = new ArrayList<>();

                            list.add(lastLatLng);
                            list.add(latLng);

                            addPolyline(list, latLng);

                        }
                    }
                }
            }
        }


        @Override
        public void selectTrackPoint(GpsDataShowModel gpsData, int location, int index) {
            if (aMap != null) {
                lineWidth = 26;
                double latitude = gpsData.getLatitude();
                double longitude = gpsData.getLongitude();
                LatLng latLng = toLatLng(latitude, longitude);

                if (location == 0) {
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(startIcon);

                    Marker marker = aMap.addMarker(options);
                    markers.add(marker);

                    //清除画笔组件
                    pathPoints.clear();

                    pathPoints.add(latLng);

                } else {
                    if (location == 2) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(endIcon);

                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);


                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(pointIcon);
                        Marker marker = aMap.addMarker(options);
                        markers.add(marker);
                    }


                    if (location != 0) {
                        GpsDataShowModel previousModel = trackDataManager.getGpsData(index - 1);

                        // The distance test uses raw coordinates through
                        // CoordinateTransform.distanceMeters, not the converted map positions.
                        boolean isValidTime = SpeedChecker.isTooFast(7000, previousModel.getCalcTime(), gpsData.getCalcTime(),
                                previousModel.getLatitude(), previousModel.getLongitude(),
                                gpsData.getLatitude(), gpsData.getLongitude());

                        //两点距离小于100米时不做路线规划
                        if (isValidTime && CoordinateTransform.distanceMeters(previousModel.getLatitude(), previousModel.getLongitude(),
                                gpsData.getLatitude(), gpsData.getLongitude()) < 100)
                            isValidTime = false;

                        if (isValidTime) {
                            String speed1 = gpsData.getDirectionSpeed();
                            String speed2 = previousModel.getDirectionSpeed();

                            if (!TextUtils.isEmpty(speed1) && !TextUtils.isEmpty(speed2)) {
                                // isValidTime is set false before parsing, so a speed that fails
                                // to parse leaves it false and the catch needs no action.
                                isValidTime = false;
                                try {
                                    //两个点的速度都大于7时才按驾车路线规划
                                    Double speedValue1 = Double.valueOf(speed1);
                                    Double speedValue2 = Double.valueOf(speed2);
                                    // Example: speeds "8" and "7.5" qualify; "8" and "7" do not,
                                    // since 7 is not greater than 7.
                                    if (speedValue1 > 7 && speedValue2 > 7) {
                                        isValidTime = true;
                                    } else {
                                        isValidTime = false;
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                isValidTime = false;
                            }
                        }
                        if (isValidTime) {
                            pathPoints.add(latLng);

                            int size1 = pathPoints.size();
                            if (location == 2) {
                                if (size1 >= 2) {
                                    LatLng startPoint = pathPoints.get(0);
                                    LatLng endLatLng = pathPoints.get(size1 - 1);


                                    pathPoints.remove(size1 - 1);
                                    pathPoints.remove(0);


                                    List<LatLng> list = new ArrayList<>();
                                    list.addAll(pathPoints);
                                    pathPoints.clear();


                                    calculateDriveRoute(startPoint, endLatLng, list);
                                }

                            } else {
                                // With 16 points Q0..Q15, Q0 is the origin, Q15 the destination
                                // and Q1..Q14 the 14 waypoints; the buffer then restarts at Q15 so
                                // the next route begins where this one ended.
                                if (size1 >= 16) {


                                    LatLng startPoint = pathPoints.get(0);
                                    LatLng endLatLng = pathPoints.get(size1 - 1);


                                    pathPoints.remove(size1 - 1);
                                    pathPoints.remove(0);


                                    List<LatLng> list = new ArrayList<>();
                                    list.addAll(pathPoints);
                                    pathPoints.clear();

                                    calculateDriveRoute(startPoint, endLatLng, list);
                                    pathPoints.add(latLng);


                                }

                            }
                        } else {
                            // The buffer is not empty here: a start point seeds it, a full flush
                            // re-adds the current point, and a split on an ordinary point resets
                            // it to the current point.
                            int size1 = pathPoints.size();
                            LatLng lastLatLng = pathPoints.get(size1 - 1);
                            if (size1 >= 2) {

                                LatLng startPoint = pathPoints.get(0);
                                LatLng endLatLng = pathPoints.get(size1 - 1);


                                pathPoints.remove(size1 - 1);
                                pathPoints.remove(0);


                                List<LatLng> list = new ArrayList<>();
                                list.addAll(pathPoints);
                                pathPoints.clear();
                                calculateDriveRoute(startPoint, endLatLng, list);
                            }


                            // After a split an ordinary point starts a new run; at the end point
                            // the buffer is left empty.
                            if (location == 1) {
                                pathPoints.clear();
                                pathPoints.add(latLng);
                            }


                            List<LatLng> list = new ArrayList<>();

                            list.add(lastLatLng);
                            list.add(latLng);

                            addPolyline(list, latLng);

                        }
                    }
                }
            }
        }

        @Override
        public void showTrackList(List<GpsDataShowModel> gpsList) {
            if (gpsList.size() > 1) {
                List<Integer> amapNode = new ArrayList<>();
                List<Integer> trafficNode = new ArrayList<>();
                List<GpsDataShowModel> statePoints = new ArrayList<>();
                List<GpsDataShowModel> usingPoints = new ArrayList<>();


                int size = gpsList.size();
                GpsDataShowModel previousModel = null;

                previousModel = gpsList.get(0);
                GpsDataShowModel currentModel = null;
                // Speeds that fail to parse count as 0, so such points never start a fast run.
                float previousSpeed = NumberUtils.toFloat(previousModel.getDirectionSpeed(), 0f);
                float currentSpeed = 0;
                GpsDataShowModel nextModel = gpsList.get(1);
                float nextSpeed = NumberUtils.toFloat(nextModel.getDirectionSpeed(), 0f);

                // The first point is judged with the next point's speed and its own quality, since
                // it has no predecessor.
                if (previousSpeed >= 10 && nextSpeed >= 10 && previousModel.getGpsQuality() == 1) {
                    if (!statePoints.contains(previousModel)) {
                        statePoints.add(previousModel);
                        trafficNode.add(0);
                    }
                } else {
                    if (!usingPoints.contains(previousModel)) {
                        usingPoints.add(previousModel);
                        amapNode.add(0);
                    }
                }
                previousModel = gpsList.get(0);

                for (int i = 1; i < size; i++) {
                    currentModel = gpsList.get(i);
                    previousSpeed = NumberUtils.toFloat(previousModel.getDirectionSpeed(), 0f);
                    currentSpeed = NumberUtils.toFloat(currentModel.getDirectionSpeed(), 0f);
                    if (previousSpeed >= 10 && currentSpeed >= 10 && previousModel.getGpsQuality() == 1) {
                        if (!statePoints.contains(currentModel)) {
                            statePoints.add(currentModel);
                            trafficNode.add(i);
                        }
                    } else {
                        if (!usingPoints.contains(currentModel)) {
                            // A run of two or more fast points is routed from its first to its
                            // last point with no waypoints, and both ends plus the current point
                            // are recorded for straight lines.
                            if (statePoints.size() > 1) {
                                GpsDataShowModel startStatePoint = statePoints.get(0);
                                GpsDataShowModel endStatePoint = statePoints.get(statePoints.size() - 1);

                                LatLng startLatLng = toLatLng(startStatePoint.getLatitude(), startStatePoint.getLongitude());
                                LatLng endLatLng = toLatLng(endStatePoint.getLatitude(), endStatePoint.getLongitude());

                                calculateDriveRoute(startLatLng, endLatLng, null);

                                if (!usingPoints.contains(startStatePoint)) {
                                    usingPoints.add(startStatePoint);
                                    amapNode.add(gpsList.indexOf(startStatePoint));
                                }

                                if (!usingPoints.contains(endStatePoint)) {
                                    usingPoints.add(endStatePoint);
                                    amapNode.add(gpsList.indexOf(endStatePoint));
                                }

                                statePoints = new ArrayList<>();
                                usingPoints.add(currentModel);
                                amapNode.add(i);
                            } else if (statePoints.size() == 1) {

                                // A run of one fast point is routed from the point before it; if
                                // that point is index 0, nothing is recorded, the run is kept, and
                                // previousModel stays the same for the next step.
                                int stateIndex = gpsList.indexOf(statePoints.get(0));
                                int before = stateIndex - 1;
                                if (before == 0) {
                                    currentModel = previousModel;
                                } else {
                                    GpsDataShowModel startStatePoint = gpsList.get(before);
                                    GpsDataShowModel endStatePoint = statePoints.get(statePoints.size() - 1);

                                    LatLng startLatLng = toLatLng(startStatePoint.getLatitude(), startStatePoint.getLongitude());
                                    LatLng endLatLng = toLatLng(endStatePoint.getLatitude(), endStatePoint.getLongitude());

                                    calculateDriveRoute(startLatLng, endLatLng, null);

                                    if (!usingPoints.contains(startStatePoint)) {
                                        usingPoints.add(startStatePoint);
                                        amapNode.add(gpsList.indexOf(startStatePoint));
                                    }

                                    statePoints = new ArrayList<>();
                                    usingPoints.add(currentModel);
                                    amapNode.add(i);
                                }
                            } else {
                                usingPoints.add(currentModel);
                                amapNode.add(i);
                            }
                        }
                    }
                    previousModel = currentModel;
                }

                // A fast run still open when the list ends is routed and recorded the same way.
                if (statePoints.size() > 1) {
                    GpsDataShowModel startStatePoint = statePoints.get(0);
                    GpsDataShowModel endStatePoint = statePoints.get(statePoints.size() - 1);

                    LatLng startLatLng = toLatLng(startStatePoint.getLatitude(), startStatePoint.getLongitude());
                    LatLng endLatLng = toLatLng(endStatePoint.getLatitude(), endStatePoint.getLongitude());

                    calculateDriveRoute(startLatLng, endLatLng, null);

                    if (!usingPoints.contains(startStatePoint)) {
                        usingPoints.add(startStatePoint);
                        amapNode.add(gpsList.indexOf(startStatePoint));
                    }

                    if (!usingPoints.contains(endStatePoint)) {
                        usingPoints.add(endStatePoint);
                        amapNode.add(gpsList.indexOf(endStatePoint));
                    }
                }

                int using_size = amapNode.size();
                // Example with speeds 0, 12, 12, 12, 3 and gpsQuality 1: P2..P3 form a run and get
                // one drive query, indexes 0..4 are recorded, and straight lines are drawn for
                // P0-P1, P1-P2, P2-P3 and P3-P4.
                for (int i = 0; i < using_size; i++) {
                    int index = amapNode.get(i);
                    if (index != 0) {
                        GpsDataShowModel startStatePoint = gpsList.get(index - 1);
                        GpsDataShowModel endStatePoint = gpsList.get(index);
                        LatLng startLatLng = toLatLng(startStatePoint.getLatitude(), startStatePoint.getLongitude());
                        LatLng endLatLng = toLatLng(endStatePoint.getLatitude(), endStatePoint.getLongitude());

                        List<LatLng> list = new ArrayList<>();

                        list.add(startLatLng);
                        list.add(endLatLng);
                        addPolyline(list, endLatLng);
                    }
                }


                int gps_size = gpsList.size();

                // Markers are added in list order, so their positions in markers match the
                // presenter's indexes for selectMarker.
                for (int i = 0; i < gps_size; i++) {
                    GpsDataShowModel model = gpsList.get(i);
                    LatLng latLng = toLatLng(model.getLatitude(), model.getLongitude());

                    Marker marker;
                    if (i == 0) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(startIcon);

                        marker = aMap.addMarker(options);
                        markers.add(marker);
                    } else if (i == size - 1) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(endIcon);

                        marker = aMap.addMarker(options);
                        markers.add(marker);
                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(pointIcon);
                        marker = aMap.addMarker(options);
                        markers.add(marker);
                    }
                }

            } else if (gpsList.size() == 1) {
                // A single point gets only a start marker and no line.
                GpsDataShowModel model = gpsList.get(0);
                LatLng latLng = toLatLng(model.getLatitude(), model.getLongitude());

                MarkerOptions options = new MarkerOptions()
                        .position(latLng)
                        .icon(startIcon);

                Marker marker = aMap.addMarker(options);
                markers.add(marker);
            } else {
                // With no points, the no-data string resource is passed through showTrackTitle and
                // shown as the title.
                trackCallback.showTrackTitle(R.string.hbx_map_track_no_data);
            }
        }

        @Override
        public void showTrackEmpty() {
            if (aMap != null) {
                aMap.clear();
            }
            if (pathPoints != null)
                pathPoints.clear();
            if (markers != null)
                markers.clear();

            selectedMarker = null;
            if (bottomHolder != null) {
                bottomHolder.bottomLayout.setVisibility(View.GONE);
            }
            trackPolyline = null;
        }

        @Override
        public void hideTrackLoading() {
            MapTrackAMapActivity.this.finish();
        }

        // The progress methods forward to the loading dialogs provided by BaseActivity.
        @Override
        public void showProgress() {
            MapTrackAMapActivity.this.showNetworkLoading();
        }

        @Override
        public void hideProgress() {
            MapTrackAMapActivity.this.hideLoading();
        }

        @Override
        public void showProgress(CharSequence msg) {
            MapTrackAMapActivity.this.showLoading(msg);
        }

        @Override
        public void showProgress(@StringRes int resId) {
            MapTrackAMapActivity.this.showLoading(resId);
        }
    };


    /**
     * Holds the bottom panel's views; showPoint refreshes them for one selected point and rebinds
     * its buttons each time.
     */
    class BottomInfoHolder {

        private LinearLayout bottomLayout;
        private TextView speedView;
        private ImageView locationTypeIcon;
        private TextView locationTypeDesc;
        private ImageView electricityIcon;
        private BatteryView batteryView;
        private ImageView closeButton;

        private TextView timeView;
        private ImageView previousButton;
        private TextView addressView;
        private ImageView nextButton;


        BottomInfoHolder(View root) {
            bottomLayout = (LinearLayout) root.findViewById(R.id.bottom_layout);
            speedView = (TextView) root.findViewById(R.id.gps_speed_view);
            locationTypeIcon = (ImageView) root.findViewById(R.id.location_type_view);
            locationTypeDesc = (TextView) root.findViewById(R.id.location_type_desc_view);
            electricityIcon = (ImageView) root.findViewById(R.id.electricity_view);
            batteryView = (BatteryView) root.findViewById(R.id.battery_view);
            closeButton = (ImageView) root.findViewById(R.id.close_view);

            timeView = (TextView) root.findViewById(R.id.bottom_time_view);
            previousButton = (ImageView) root.findViewById(R.id.previous_view);
            addressView = (TextView) root.findViewById(R.id.addr_view);
            nextButton = (ImageView) root.findViewById(R.id.next_view);
        }


        private void clearAddress() {
            addressView.setText("");
        }

        /**
         * Clears the old address first so it is not shown while the reverse-geocode lookup for the
         * new point is pending.
         */
        public void showPoint(GpsDataShowModel model, final int location) {
            clearAddress();
            speedView.setText(model.getDirectionSpeed());

            int gpsQuality = model.getGpsQuality();
            // gpsQuality 1 shows GPS, 0 LBS, 2 to 4 WIFI and 5 LBS+; any other value leaves the
            // previous icon and label in place.
            if (gpsQuality == 1) {
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_gps);
                locationTypeDesc.setText("GPS");
            } else if (gpsQuality == 0) {
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                locationTypeDesc.setText("LBS");
            } else if (gpsQuality == 2 || gpsQuality == 3) {
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                locationTypeDesc.setText("WIFI");
            } else if (gpsQuality == 4) {
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                locationTypeDesc.setText("WIFI");
            } else if (gpsQuality == 5) {
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                locationTypeDesc.setText("LBS+");
            }

            int electricity = model.getElectricity();

            batteryView.setProgressWithColor(electricity);


            // calcTime is multiplied by 1000 because DateFormatUtils takes milliseconds, so 60
            // becomes 60000; the text uses the device's default time zone.
            long aLong = (long) model.getCalcTime();
            String timeDesc = DateFormatUtils.format(aLong * 1000, "yyyy-MM-dd HH:mm:ss");
            timeView.setText(timeDesc);


            if (geocodeSearch != null) {
                LatLng cLatLng = toLatLng(model.getLatitude(), model.getLongitude());
                // The query uses the converted point with radius 200; its result arrives in
                // onRegeocodeSearched set up in initMap.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cLatLng.latitude, cLatLng.longitude), 200, "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomLayout.setVisibility(View.GONE);
                }
            });

            // The previous and next handlers capture this point's index; with 10 markers, previous
            // does nothing at 0 and next does nothing at 9.
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (location != 0) {
                        Marker marker = markers.get(location - 1);
                        selectMarker(marker);
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rightIndex = markers.size() - 1;
                    if (location != rightIndex) {
                        Marker marker = markers.get(location + 1);
                        selectMarker(marker);
                    }
                }
            });

        }
    }


    /**
     * Set in initMap; both route helpers use it and send results to the listener registered there.
     */
    private RouteSearch routeSearch;

    /**
     * Converts the points to search coordinates; a null or empty waypoint list is passed as null,
     * and the result is drawn later by onDriveRouteSearched.
     */
    private void calculateDriveRoute(LatLng startPoint, LatLng endPoint, List<LatLng> passedLatLngList) {
        final LatLonPoint mStartPoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
        final LatLonPoint mEndPoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        List<LatLonPoint> passedByPoints = null;
        if (passedLatLngList != null && !passedLatLngList.isEmpty()) {
            passedByPoints = new ArrayList<>();
            for (LatLng latLng : passedLatLngList) {
                passedByPoints.add(new LatLonPoint(latLng.latitude, latLng.longitude));
            }

        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, passedByPoints, null, "");
        //异步路径规划驾车模式查询
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Overlay whose start and end icons are transparent and whose line uses routeColor, so a route
     * looks like part of the track.
     */
    private class TrackRouteOverlay extends DrivingRouteOverlay {
        public TrackRouteOverlay(AMap aMap, DrivePath path,
                                 LatLonPoint startPoint,
                                 LatLonPoint endPoint, List<LatLonPoint> throughPointList) {
            super(aMap, path, startPoint, endPoint, throughPointList);
        }


        @Override
        public BitmapDescriptor getStartIcon() {
            return transparentIcon;
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return transparentIcon;
        }

        @Override
        public int getRouteColor() {
            return routeColor;
        }
    }


    /**
     * Draws a textured line through the given points with the current lineWidth; endLatLng is
     * ignored and the polyline is not kept, so only aMap.clear() removes it.
     */
    private void addPolyline(List<LatLng> list, LatLng endLatLng) {
        PolylineOptions option = new PolylineOptions()
                .width(lineWidth)
                .color(routeColor)
                .setCustomTexture(customTexture)
                .setUseTexture(true)
                .addAll(list);


        Polyline polyline = aMap.addPolyline(option);
    }

    /**
     * Same drawing as addPolyline, but trackPolyline keeps the newest line.
     */
    private void drawTrackPolyline(List<LatLng> list, LatLng endLatLng) {
        PolylineOptions option = new PolylineOptions()
                .width(lineWidth)
                .color(routeColor)
                .setCustomTexture(customTexture)
                .setUseTexture(true)
                .addAll(list);


        trackPolyline = aMap.addPolyline(option);
    }

    /**
     * The first call creates trackPolyline from the list; later calls add endLatLng to its current
     * points and write them back.
     */
    private void appendPoint(List<LatLng> list, LatLng endLatLng) {
        if (trackPolyline == null) {
            PolylineOptions option = new PolylineOptions()
                    .width(lineWidth)
                    .color(routeColor)
                    .setCustomTexture(customTexture)
                    .setUseTexture(true)
                    .addAll(list);

            trackPolyline = aMap.addPolyline(option);


            List<LatLng> points = trackPolyline.getPoints();
            List<LatLng> optionPoints = option.getPoints();
            Log.d(TAG, "III");


        } else {
            List<LatLng> latLngList = trackPolyline.getPoints();
            List<LatLng> latLngListB = trackPolyline.getOptions().getPoints();
            latLngList.add(endLatLng);
            trackPolyline.setPoints(latLngList);
        }
    }


    /**
     * Incremented before each use, so the first trace request id is 1001.
     */
    private int requestId = 1000;

    /**
     * Both maps are keyed by trace request id: one holds the overlay updated by callbacks, the
     * other the converted input points drawn if the request fails.
     */
    private ConcurrentMap<Integer, TraceOverlay> pendingTasks = new ConcurrentHashMap<>();
    private ConcurrentMap<Integer, List<LatLng>> requestPoints = new ConcurrentHashMap<>();


    /**
     * Each callback acts only on ids still in pendingTasks, so requests cleared by a new start
     * point are ignored.
     */
    private TraceListener traceCallback = new TraceListener() {
        @Override
        public void onRequestFailed(int requestId, String message) {
            Log.d(TAG, "onRequestFailed");
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            if (pendingTasks.containsKey(requestId)) {
                TraceOverlay poly = pendingTasks.get(requestId);

                poly.setTraceStatus(3);

                List<LatLng> latLngs = requestPoints.get(requestId);

                int temp = lineWidth;
                lineWidth = 60;
                addPolyline(latLngs, null);
                lineWidth = temp;

            }
        }

        @Override
        public void onTraceProcessing(int requestId, int count, List<LatLng> points) {
            Log.d(TAG, "onTraceProcessing");
            if (points != null && pendingTasks.containsKey(requestId)) {
                TraceOverlay poly = pendingTasks.get(requestId);
                poly.setTraceStatus(1);
                poly.setTracePoints(points);
            }
        }

        @Override
        public void onFinished(int requestId, List<LatLng> points, int distance, int waitingTime) {
            Log.d(TAG, "onFinished");
            if (pendingTasks.containsKey(requestId)) {
                TraceOverlay poly = pendingTasks.get(requestId);
                poly.setTraceStatus(2);
                poly.setDistance(distance);
                poly.setWaitTime(waitingTime);
            }
        }
    };


    /**
     * Builds one trace location per model from converted coordinates, calcTime, and speed and
     * bearing when they parse; a value that fails to parse is skipped and the field keeps its
     * default.
     */
    private void requestTrace(List<GpsDataShowModel> gpsModels) {
        List<TraceLocation> latLongs = new ArrayList<>();

        List<LatLng> points = new ArrayList<>();

        String speed;
        String angle;
        for (int i = 0; i < gpsModels.size(); i++) {

            GpsDataShowModel model = gpsModels.get(i);
            LatLng latLng = toLatLng(model.getLatitude(), model.getLongitude());
            points.add(latLng);

            TraceLocation trace = new TraceLocation();
            trace.setLatitude(latLng.latitude);
            trace.setLongitude(latLng.longitude);

            try {
                speed = model.getDirectionSpeed();
                trace.setSpeed(Float.parseFloat(speed));
            } catch (Exception e) {
            }

            try {
                angle = model.getDirectionOffSet();
                trace.setBearing(Float.parseFloat(angle));
            } catch (Exception e) {
            }
            trace.setTime(model.getCalcTime());
            latLongs.add(trace);
        }

        // The overlay and points are registered under the new id before the query starts, so even
        // an early callback finds them.
        TraceOverlay poly = new TraceOverlay(aMap);

        int traceId = ++requestId;
        pendingTasks.put(traceId, poly);
        requestPoints.put(traceId, points);


        // A fresh client is created per request, replacing the one held in traceClient.
        traceClient = new LBSTraceClient(getApplicationContext()); //初始化轨迹纠偏
        traceClient.queryProcessedTrace(traceId, latLongs, 1, traceCallback);
    }


    /**
     * Requests a walking route between two points; the first result path is drawn by
     * onWalkRouteSearched.
     */
    private void calculateWalkRoute(LatLng startPoint, LatLng endPoint) {
        final LatLonPoint mStartPoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
        final LatLonPoint mEndPoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示路径规划的模式
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                fromAndTo, 0);

        routeSearch.calculateWalkRouteAsyn(query);     //异步路径规划步行模式查询
    }


    /**
     * Model coordinates go through CoordinateTransform.wgs84ToGcj02 before any map, route, geocode
     * or trace use; element 0 of the result is the latitude and element 1 the longitude.
     */
    private LatLng toLatLng(double latitude, double longitude) {
        double[] points = CoordinateTransform.wgs84ToGcj02(latitude, longitude);
        return new LatLng(points[0], points[1]);
    }


}
