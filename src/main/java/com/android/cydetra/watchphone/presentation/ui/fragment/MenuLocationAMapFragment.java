/*
 * Shows a watch's reported position on an AMap map inside a fragment and lets the user ask for a
 * fresh fix. A presenter built in onViewCreated drives the screen through the View2 listener:
 * showLoading clears the map, hideLoading starts a one-shot fix of the phone itself that then asks
 * the presenter to refresh, and showGpsData places or moves the watch marker and fills an info
 * window. Watch coordinates pass through CoordinateTransform.wgs84ToGcj02 before reaching the map,
 * and the same converted point feeds an asynchronous reverse-geocode whose answer fills the
 * address views. The map view gets onCreate, onResume, onPause, onSaveInstanceState and onDestroy
 * in step with the fragment, and the EventBus registration made with the view is dropped when the
 * view is destroyed.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.GpsPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.GpsLocationPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.android.cydetra.watchphone.presentation.ui.view.BatteryView;
import com.bumptech.glide.Glide;
import com.ec.a.format.CoordinateTransform;
import com.ec.a.format.PermissionUtils;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Map screen whose view fields are bound in onViewCreated; the listener callbacks and click
 * handlers below rely on that having run.
 */
public class MenuLocationAMapFragment extends BaseFragment {

    public static final String TAG = MenuLocationAMapFragment.class
            .getSimpleName();
    private TextView addrView;
    /**
     * Callbacks the presenter uses to drive this screen. The map-facing ones first check that the
     * activity is alive and the fragment added, then return early while the map or info window is
     * not built, so a callback arriving after teardown does nothing.
     */
    private GpsPresenter.View2 viewListener = new GpsPresenter.View2() {
        @Override
        public void showProgress() {
            MenuLocationAMapFragment.this.showProgress();
        }

        @Override
        public void hideProgress() {
            MenuLocationAMapFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence text) {
            MenuLocationAMapFragment.this.showMessage(text);
        }

        @Override
        public void showLocation(double latitude, double longitude) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapView == null || aMap == null) {
                    return;
                }
                // 图标坐标转换
                double coordinate[] = CoordinateTransform.wgs84ToGcj02(latitude,
                        longitude);
                // 转换坐标
                LatLng mapCoord = new LatLng(coordinate[0], coordinate[1]);
                // changeLatLng moves only the centre and keeps the current zoom, without
                // animation; no marker is added or changed here, unlike showGpsData.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mapCoord));
            }
        }

        @Override
        public void showGpsData(GpsDataShowModel gpsDataShowModel) {
            // A null model is ignored, and so is any call before infoWindow exists, because the
            // info window is filled at the end.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && gpsDataShowModel != null) {
                if (mapView == null || aMap == null || infoWindow == null) {
                    return;
                }
                double latitude = gpsDataShowModel.getLatitude();
                double longitude = gpsDataShowModel.getLongitude();

                double coordinate[] = CoordinateTransform.wgs84ToGcj02(latitude,
                        longitude);

                // wgs84ToGcj02 returns a pair read as latitude at index 0 and longitude at index
                // 1; every conversion in this fragment uses that order.
                LatLng latLng = new LatLng(coordinate[0], coordinate[1]);

                // One marker is kept for the watch: created on the first fix and moved on later
                // ones. showLoading sets it back to null after aMap.clear(), so the next call
                // builds a fresh marker instead of moving one that is no longer on the map.
                if (locationMarker == null) {
                    // zIndex 10000 puts the watch marker above the phone point that startLocation
                    // adds at zIndex 1000.
                    MarkerOptions options = new MarkerOptions();
                    options.position(latLng).title("1").icon(markerIcon) // 改图标
                            .zIndex(10000).draggable(false);
                    locationMarker = aMap.addMarker(options);
                } else {
                    locationMarker.setPosition(latLng);
                }
                // The camera moves before the info window is filled; the address shows up later,
                // from the reverse-geocode callback set in initMap.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                infoWindow.showGpsData(gpsDataShowModel);
            }
        }

        @Override
        public void showLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapView == null || aMap == null || infoWindow == null) {
                    return;
                }
                // clear removes every overlay, including the watch marker and any phone markers
                // added in startLocation.
                aMap.clear();
                locationMarker = null;
            }
        }

        @Override
        public void showText(String text) {

        }

        @Override
        public void showEnabled(boolean show) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // true shows the layout that leads to adding a watch and false hides it; nothing
                // happens while noWatchView is not yet bound.
                if (noWatchView != null) {
                    if (show) {
                        noWatchView.setVisibility(View.VISIBLE);
                    } else {
                        noWatchView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void hideLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapView == null || aMap == null) {
                    return;
                }
                // Each call starts a new one-shot location request; its listener then calls
                // presenter.refreshGps, so watch data is reloaded after the phone's own fix or its
                // failure.
                startLocation();
            }

        }

        @Override
        public void showMessage(@StringRes int resId) {
            MenuLocationAMapFragment.this.showMessage(resId);
        }

    };
    private MapView mapView;
    private AMap aMap;
    private BitmapDescriptor markerIcon;
    private Marker locationMarker;
    /**
     * Created once in initMap; every reverse-geocode request from an info window goes through it
     * and its single listener.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Set by startLocation; onDestroyView destroys whichever client it holds last.
     */
    private AMapLocationClient locationClient;
    private TextView locationTypeDescView;
    private TextView timeView;
    private ImageView locationTypeView;
    private GpsLocationPresenter presenter;
    private View noWatchView;
    /**
     * Built after initMap, so the info window adapter and the geocode callback read it only once
     * the map is set up; the geocode callback checks it for null.
     */
    private AvatarInfoWindow infoWindow;
    private View normalView;
    /**
     * Being final with a constant initializer makes it a compile-time constant, which is what lets
     * onRequestPermissionsResult use it as a case label.
     */
    public final int smsPermissionRequestCode = 1;
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted tasks run on that
     * thread.
     */
    private Handler handler = new Handler();

    public MenuLocationAMapFragment() {
    }

    public static MenuLocationAMapFragment newInstance() {
        MenuLocationAMapFragment fragment = new MenuLocationAMapFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_location_amap, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册eventBus
        EventBus.getDefault().register(this);
        // The presenter gets viewListener and two repositories built on the activity;
        // presenter.onCreate is called last, once every view and the info window are ready.
        presenter = new GpsLocationPresenter(viewListener, new LocationRepositoryImpl(getActivity()), new ProjectCateRepositoryImpl(getActivity()));
        mapView = (MapView) findViewById(R.id.map_view);
        normalView = findViewById(R.id.map_normal_view);
        noWatchView = findViewById(R.id.no_watch_layout);
        locationTypeView = (ImageView) findViewById(R.id.location_type_view);
        locationTypeDescView = (TextView) findViewById(R.id.location_type_desc_view);
        timeView = (TextView) findViewById(R.id.time_view);
        addrView = (TextView) findViewById(R.id.addr_view);
        // Order matters: initMap needs mapView bound, initListeners needs normalView and
        // noWatchView, and presenter.onCreate comes after initInfoWindow so callbacks needing
        // infoWindow do not return early.
        initMap(savedInstanceState);
        initListeners();
        initInfoWindow();
        presenter.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the fragment's lifecycle forwarded to it; resume and pause here keep its
        // rendering in step.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onViewCreated so onEvent stops arriving once the view is gone;
        // EventBus rejects a second register of a subscriber that is still registered, so this
        // pairing matters when the view is rebuilt.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        // The map and location teardown sit in separate catches so a failure in one cannot skip
        // the other; exceptions from the location client are dropped silently.
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (locationClient != null) {
                locationClient.onDestroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its own state when the bundle comes back to mapView.onCreate in
        // initMap.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the SMS request made from the dialog in initListeners uses this code; any other
        // code goes to default and does nothing.
        switch (requestCode) {
            case smsPermissionRequestCode:
                // When every entry is granted the presenter is switched on as in the
                // already-granted path; otherwise a dialog says the SMS permission is needed.
                boolean isGranted = PermissionUtils.allGranted(grantResults);
                if (isGranted) {
                    presenter.setGpsEnabled(true);
                } else {
                    WatchUtils
                            .createPermissionDialog(getActivity(),
                                    R.string.hbx_permission_need_sms, false)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // mapView.onCreate receives the saved bundle before the map object is fetched and
        // configured.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        markerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.hbx_nav_turn_via_1);
        // Zoom level 13 is the starting level; startLocation centres on the phone at the same
        // level.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        // The built-in location layer and its button are turned off; the phone's position appears
        // instead as the marker that startLocation adds.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置地图的定位模式
        // The progress indicator is posted rather than shown at once, so it runs on a later turn
        // of the looper after onViewCreated returns; onMapLoaded hides it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        // 初始化成功
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                hideProgress();
            }
        });
        try {
            geocodeSearch = new GeocodeSearch(getActivity());
        } catch (com.amap.api.services.core.AMapException e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        geocodeSearch
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // The address is applied only for result code 1000 with a non-null
                        // formatted address; any other answer leaves the fields blank as
                        // clearAddress left them.
                        if (rCode == 1000) {
                            if (result != null
                                    && result.getRegeocodeAddress() != null
                                    && result.getRegeocodeAddress()
                                    .getFormatAddress() != null) {
                                String addressName = result
                                        .getRegeocodeAddress()
                                        .getFormatAddress(); // 逆转地里编码不是每次都可以得到对应地图上的opi
                                // Both the info window's address and the fragment's own address
                                // line get the same text, and only when the info window exists.
                                if (infoWindow != null) {
                                    infoWindow.addrView.setText(addressName);
                                    addrView.setText(addressName);
                                }
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                    }
                });
        // Both methods return the one shared rootView whatever the marker, so the window shows
        // whatever the last showGpsData put into it.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return infoWindow.rootView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return infoWindow.rootView;
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the watch marker, matched by id, toggles its info window; taps on any other
                // marker, such as the phone point, change nothing.
                if (locationMarker != null && TextUtils.equals(marker.getId(), locationMarker.getId())) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
                // Returning true for every marker marks the tap as handled by this listener, so
                // the map's default reaction to a marker tap does not run.
                return true;
            }
        });
    }

    private void initListeners() {
        // Tapping asks the presenter whether an SMS must be sent. If so, the user confirms in a
        // dialog and SEND_SMS is checked or requested before presenter.setGpsEnabled(true); if
        // not, setGpsEnabled(false) is called at once.
        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 要发送短信
                presenter.queryNeedSendSms(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean needSendSms) {
                        // The answer may arrive after the fragment is gone, so anything is shown
                        // only while the activity is alive and the fragment added.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (needSendSms) {
                                new AlertDialog(getActivity())
                                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                                        .setMsg(getString(R.string.hbx_common_will_send_sms))
                                        .setCancelable(true)
                                        .setNegativeButton(
                                                getString(R.string.hbx_common_all_tip_3),
                                                null)
                                        .setPositiveButton(
                                                getString(R.string.hbx_common_all_tip_2),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // 检查权限
                                                        String[] denied = PermissionUtils.getDenied(getActivity(),
                                                                new String[]{"android.permission.SEND_SMS"});
                                                        // A null or empty denied array counts as all
                                                        // granted; otherwise only the denied permissions are
                                                        // requested, and the outcome returns to
                                                        // onRequestPermissionsResult under
                                                        // smsPermissionRequestCode.
                                                        if (denied == null || denied.length == 0) {
                                                            presenter.setGpsEnabled(true);
                                                        } else {
                                                            // 权限没有通过
                                                            requestPermissions(
                                                                    denied,
                                                                    smsPermissionRequestCode);
                                                        }
                                                    }
                                                }
                                        ).show();
                            } else {
                                presenter.setGpsEnabled(false);
                            }
                        }
                    }
                });
            }
        });
        // The no-watch layout opens the add-device screen.
        noWatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initInfoWindow() {
        // Its constructor inflates a separate layout with no parent, so that view sits outside the
        // fragment's hierarchy until the map shows it.
        infoWindow = new AvatarInfoWindow();
    }

    /**
     * 初始化定位
     */
    public void startLocation() {
        // 初始化定位
        try {
            // Starts a one-shot high-accuracy fix of the phone. A missing or failed fix goes
            // straight to presenter.refreshGps; a good one adds a point marker, centres the map at
            // zoom 13 and then refreshes, so each call asks the presenter to refresh once either
            // way.
            locationClient = new AMapLocationClient(getActivity());
        } catch (Exception e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        // 初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location or any non-zero error code skips the marker and camera move but
                // still triggers the refresh.
                if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                    presenter.refreshGps();
                    return;
                }
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                // The phone's fix is used as returned, without the wgs84ToGcj02 step that watch
                // positions go through.
                LatLng latLng = new LatLng(latitude, longitude);
                // A new marker is added on each good fix; showLoading's aMap.clear() is what
                // removes them.
                aMap.addMarker(new MarkerOptions().position(latLng)
                        .title("aasdsad")
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.hbx_icon_location_point))
                        .zIndex(1000).draggable(false));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                // 同时刷新gps数据
                presenter.refreshGps();
            }
        });
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // Options are set after the listener and before the start call, so the one-shot
        // high-accuracy mode applies to this request.
        locationClient.setLocationOption(mLocationOption);
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * Runs for each FlushHomeOtherFragmentDataEvent while registered: reloads GPS data, then shows
     * the no-watch layout when the app has no current watch and hides it otherwise.
     */
    @Subscribe
    public void onEvent(FlushHomeOtherFragmentDataEvent event) {
        if (presenter != null) {
            presenter.loadGpsData();
            if (App.getInstance().getCurrentWatch() == null) {
                viewListener.showEnabled(true);
            } else {
                viewListener.showEnabled(false);
            }
        }
    }

    /**
     * Info window content for the watch marker, with an avatar, time and address in its own
     * inflated view. Its timeView and addrView shadow the fragment's fields of the same names, so
     * writes to the fragment's views go through MenuLocationAMapFragment.this, or through
     * locationTypeDescView, which is not shadowed.
     */
    class AvatarInfoWindow {
        View rootView;
        private TextView timeView;
        private TextView addrView;
        private CircleImageView avatarView;

        AvatarInfoWindow() {
            rootView = View.inflate(getActivity(), R.layout.map_location_window2,
                    null);
            avatarView = (CircleImageView) rootView
                    .findViewById(R.id.avatar_view);
            timeView = (TextView) rootView.findViewById(R.id.time_view);
            addrView = (TextView) rootView.findViewById(R.id.addr_view);

        }

        private void clearAddress() {
            addrView.setText("");
        }

        private void showGpsData(GpsDataShowModel dataShowModel) {
            // The address is blanked first so an old address does not stay shown while the
            // reverse-geocode for the new point is pending.
            clearAddress();
            int gpsQuality = dataShowModel.getGpsQuality();
            // Quality codes map to labels: 1 is GPS, 0 is LBS, 2, 3 and 4 are WIFI, 5 is LBS+; any
            // other value leaves the label as it was.
            if (gpsQuality == 1) {
                locationTypeDescView.setText("GPS");
            } else if (gpsQuality == 0) {
                locationTypeDescView.setText("LBS");
            } else if (gpsQuality == 2 || gpsQuality == 3) {
                locationTypeDescView.setText("WIFI");
            } else if (gpsQuality == 4) {
                locationTypeDescView.setText("WIFI");
            } else if (gpsQuality == 5) {
                locationTypeDescView.setText("LBS+");
            }
            long calcTime = dataShowModel.getCalcTime();
            // calcTime is scaled from seconds to milliseconds, so 90 becomes 90000, then formatted
            // as year-month-day hour:minute:second in the default time zone.
            long ts = calcTime * 1000;
            String tsStr = DateFormatUtils.format(ts, "yyyy-MM-dd HH:mm:ss");
            timeView.setText(tsStr);
            // The same time string goes to both the window and the fragment's own time line.
            MenuLocationAMapFragment.this.timeView.setText(tsStr);
            double coordinate[] = CoordinateTransform.wgs84ToGcj02(dataShowModel.getLatitude(), dataShowModel.getLongitude());
            // The current watch's head image name decides the avatar: a non-empty name is appended
            // to a fixed image address prefix and loaded with Glide, showing the default face
            // until the image arrives; an empty name shows the default face directly.
            String imgName = App.getInstance().getCurrentWatch().getHeadImage();
            if (!TextUtils.isEmpty(imgName)) {
                // 加载图片
                String avatarUrl = "http://images.example/" + imgName;
                Glide.with(getActivity().getApplicationContext())
                        .load(avatarUrl).placeholder(R.drawable.long_face_01).into(avatarView);
            } else {
                // 加载默认图片
                avatarView.setImageResource(R.drawable.long_face_01);
            }

            // Reverse-geocodes the converted point with radius 200; the answer arrives in the
            // listener set in initMap, which fills both address views.
            if (geocodeSearch != null) {
                LatLng spaceLatLng = new LatLng(coordinate[0], coordinate[1]);
                LatLonPoint point = new LatLonPoint(spaceLatLng.latitude,
                        spaceLatLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(point, 200,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    /**
     * Alternative info window content with a location-type icon and label, a battery view, and
     * time and address fields, all inflated from its own layout.
     */
    class BatteryInfoWindow {
        View rootView;
        private TextView timeView;
        private TextView addrView;
        private ImageView typeIconView;
        private TextView typeDescView;
        private BatteryView batteryView;
        private ImageView electricityIconView;

        BatteryInfoWindow() {
            rootView = View.inflate(getActivity(), R.layout.map_info_window,
                    null);
            typeIconView = (ImageView) rootView
                    .findViewById(R.id.location_type_view);
            typeDescView = (TextView) rootView
                    .findViewById(R.id.location_type_desc_view);
            electricityIconView = (ImageView) rootView
                    .findViewById(R.id.electricity_view);
            batteryView = (BatteryView) rootView
                    .findViewById(R.id.battery_view);
            timeView = (TextView) rootView.findViewById(R.id.time_view);
            addrView = (TextView) rootView.findViewById(R.id.addr_view);
        }

        private void clearAddress() {
            addrView.setText("");
        }

        private void showGpsData(GpsDataShowModel dataShowModel) {
            clearAddress();
            // Uses the same quality-to-label mapping as AvatarInfoWindow, but each case also sets
            // an icon: the GPS icon for 1 and the LBS icon for every other known code.
            int gpsQuality = dataShowModel.getGpsQuality();
            if (gpsQuality == 1) { // gps
                typeIconView.setBackgroundResource(R.drawable.hbx_icon_gps);
                typeDescView.setText("GPS");
                locationTypeDescView.setText("GPS");
            } else if (gpsQuality == 0) { // lbs
                typeIconView.setBackgroundResource(R.drawable.hbx_icon_lbs);
                typeDescView.setText("LBS");
                locationTypeDescView.setText("LBS");
            } else if (gpsQuality == 2 || gpsQuality == 3) {
                typeIconView.setBackgroundResource(R.drawable.hbx_icon_lbs);
                typeDescView.setText("WIFI");
                locationTypeDescView.setText("WIFI");
            } else if (gpsQuality == 4) {
                typeIconView.setBackgroundResource(R.drawable.hbx_icon_lbs);
                typeDescView.setText("WIFI");
                locationTypeDescView.setText("WIFI");
            } else if (gpsQuality == 5) { // LBS+
                typeIconView.setBackgroundResource(R.drawable.hbx_icon_lbs);
                typeDescView.setText("LBS+");
                locationTypeDescView.setText("LBS+");
            }
            int electriValue = dataShowModel.getElectricity();
            // The electricity value from the model goes to the battery view as it is.
            batteryView.setProgressWithColor(electriValue);

            long calcTime = dataShowModel.getCalcTime();
            long ts = calcTime * 1000;
            String tsStr = DateFormatUtils.format(ts, "yyyy-MM-dd HH:mm:ss");
            // Unlike AvatarInfoWindow, the time goes only to this window's own view, and no avatar
            // is loaded.
            timeView.setText(tsStr);

            double coordinate[] = CoordinateTransform.wgs84ToGcj02(dataShowModel.getLatitude(), dataShowModel.getLongitude());
            // Sends the same radius-200 reverse-geocode request as AvatarInfoWindow; it is handled
            // by the one listener set in initMap.
            if (geocodeSearch != null) {
                LatLng spaceLatLng = new LatLng(coordinate[0], coordinate[1]);
                LatLonPoint point = new LatLonPoint(spaceLatLng.latitude,
                        spaceLatLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(point, 200,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }
}
