/*
 * Shows the user's watches as avatar markers on an AMap map view, keeps a panel above the map
 * filled with the selected watch's details, and adds a one-shot marker for the phone's own
 * position. A MultiWatchLocationPresenter drives the map through the viewCallback interface:
 * showLoading wipes the map, showWatch adds one marker per watch, and hideLoading starts the phone
 * location fix. Markers are tied to watches by two maps, marker id to watch id and watch id to
 * marker, and selecting a marker swaps its icon for an enlarged one, binds the top panel and makes
 * that watch the app's current watch. Location and SMS permission checks gate the presenter calls,
 * EventBus events from other screens reset tracking or remove markers, and the MapView must get
 * the fragment's lifecycle calls forwarded to it.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.presentation.heartrate.MultiWatchLocationPresenter;
import com.android.longcos.watchphone.presentation.base.WatchLocationPresenter;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.RemoveLocationMarkerEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ec.a.format.BitmapUtils;
import com.ec.a.format.CoordinateTransform;
import com.ec.a.format.PermissionUtils;
import com.cydetra.amapmodule.overlay.PoiOverlay;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * 地图
 */
public class MenuWatchLocationAMapFragment extends BaseFragment {

    public static final String TAG = MenuWatchLocationAMapFragment.class.getSimpleName();

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult:
     * 1 for the SMS permission asked before enabling location, 2 for coarse location asked before
     * loading watch positions.
     */
    public final int requestSms = 1;
    public final int requestLocation = 2;



    /**
     * Created in onViewCreated with this fragment's viewCallback and three repositories; it owns
     * the watch list, looked up by watch id through getWatchByName, and the tracking flag.
     */
    private MultiWatchLocationPresenter presenter;

    private MapView mapView;
    private AMap aMap;

    /**
     * Created on the main thread with the fragment, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Created anew by each startLocation call and destroyed in onDestroyView only if one was
     * created.
     */
    private AMapLocationClient locationClient;

    private GeocodeSearch geocodeSearch;
    private PoiSearch poiSearch;
    /**
     * Receives results of searchNearbyPois and passes the POI list to showPois, which replaces the
     * current POI overlay.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // Only result code 1000 is handled; any other code, or a result without a query,
            // leaves the map unchanged.
            if (i == 1000) {
                if ((poiResult != null) && (poiResult.getQuery() != null)) {
                    final ArrayList<PoiItem> pois = poiResult.getPois();
                    showPois(pois);
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };
    /**
     * The overlay currently on the map; showPois removes it before adding the next one, so at most
     * one POI overlay is shown at a time.
     */
    private PoiMarkerOverlay poiOverlay;

    /**
     * Marker background, decoded lazily on a background thread in loadMarkerIcon and recycled in
     * releaseResources; every access is guarded by the fragment's monitor.
     */
    private Bitmap markerBitmap;

    private BitmapDescriptor viaIcon;
    /**
     * Icon saved by toggleMarkerIcon and toggleMarkerAnimation before enlarging, restored when the
     * marker is shrunk again, and set back to null by showLoading.
     */
    private BitmapDescriptor originalIcon;
    private BitmapDescriptor gasStationIcon;
    private BitmapDescriptor schoolIcon;
    private BitmapDescriptor hospitalIcon;

    /**
     * Maps an AMap marker id to the watch id it shows; loadMarkerIcon uses it to find which avatar
     * to draw, so markers absent from it, such as the phone location marker, keep their default
     * icon.
     */
    private Map<String, String> markerWatchIds = new HashMap<>();
    /**
     * Reverse of markerWatchIds, used to remove the marker of one watch by id; a second showWatch
     * for the same id replaces the entry here while the earlier marker stays on the map.
     */
    private Map<String, Marker> markerByWatchId = new HashMap<>();

    /**
     * The marker currently shown enlarged; onMarkerSelected shrinks it before selecting another,
     * and showLoading resets it when the map is cleared.
     */
    private Marker selectedMarker;

    private View normalView;
    private View noWatchLayout;


    /**
     * Both holders are built in initWindows after initMap, so map callbacks that can fire earlier
     * check topInfoHolder for null.
     */
    private TopInfoHolder topInfoHolder;
    private MarkerInfoWindow markerInfoWindow;

    /**
     * POI overlay whose marker icons depend on each POI's type description and whose markers
     * ignore clicks.
     */
    private class PoiMarkerOverlay extends PoiOverlay {

        public PoiMarkerOverlay(AMap amap, List<PoiItem> poiItems) {
            super(amap, poiItems);
        }

        /**
         * 返回第index的Marker的ICON图片。
         */
        @Override
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            // Matches the type description against the three keywords in this order, so a
            // description containing more than one keyword gets the icon of the first match.
            String typeDes = getPoiItem(index).getTypeDes();
            if (!TextUtils.isEmpty(typeDes)) {
                if (typeDes.contains("学校")) {
                    return schoolIcon;
                } else if (typeDes.contains("加油站")) {
                    return gasStationIcon;
                } else if (typeDes.contains("医院")) {
                    return hospitalIcon;
                }
            }
            // An empty description, or one with none of the keywords, falls back to the gas
            // station icon.
            return gasStationIcon;
        }

        @Override
        protected boolean isMarkerClickable(int index) {
            return false;
        }
    }


    public static MenuWatchLocationAMapFragment newInstance() {
        return new MenuWatchLocationAMapFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_watch_location_amap, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Registered before the presenter exists, so the event handlers below return early while
        // presenter is still null.
        EventBus.getDefault().register(this);
        // Each repository is built from the host activity, so this call needs the fragment to be
        // attached.
        presenter = new MultiWatchLocationPresenter(viewCallback,
                new LocationRepositoryImpl(getActivity()),
                new WatchRepository(getActivity()),
                new ProjectCateRepositoryImpl(getActivity()));

        mapView = (MapView) findViewById(R.id.map_view);
        normalView = findViewById(R.id.map_normal_view);
        noWatchLayout = findViewById(R.id.no_watch_layout);

        initMap(savedInstanceState);

        initClickListeners();

        // Must run after the content view is available, because both holders look up their views
        // in the constructor.
        initWindows();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a granted permission reloads watch locations each time the
        // fragment becomes visible again.
        requestLocationPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy
        // forwarded from the host; each is called from the matching fragment callback here and in
        // initMap.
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

        // Paired with the register call in onViewCreated; EventBus rejects a second registration
        // of the same subscriber, so a recreated view depends on this call.
        EventBus.getDefault().unregister(this);

        presenter.onDestroy();

        // Exceptions from destroying the map are printed so the location client below is still
        // destroyed.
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
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, so the marker bitmap is recycled only once the view and map
        // are gone.
        releaseResources();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden repeats the permission check, which reloads locations when
        // granted, and restarts tracking in the presenter.
        if (!hidden) {
            requestLocationPermission();
            presenter.startTracking();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request shows the permission dialog built by WatchUtils with the matching
        // explanation string, and the guarded presenter call is not made.
        switch (requestCode) {
            case requestSms: {
                // The SMS permission was asked only after the user confirmed the SMS dialog, so
                // granting it completes that confirmation by enabling location.
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.setLocationEnabled(true);
                } else {
                    WatchUtils
                        .createPermissionDialog(getActivity(), R.string.hbx_permission_need_sms,
                            false).show();
                }
                break;
            }
            case requestLocation: {
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.loadWatchLocation();
                } else {
                    WatchUtils
                        .createPermissionDialog(getActivity(), R.string.hbx_permission_need_location,
                            false).show();
                }
                break;
            }
        }
    }


    private void initMap(Bundle savedInstanceState) {
        // The MapView must receive onCreate before getMap, and the saved state restores the camera
        // after recreation.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        viaIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_nav_turn_via_1);
        gasStationIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_map_icon_gas_station);
        schoolIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_map_icon_school);
        hospitalIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_map_icon_hospital);

        // Initial zoom level 13; startLocation uses the same level when it centers on the phone.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f));

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(1);

        // Posted instead of called directly, so the refresh indicator is shown on a later
        // main-thread pass after view setup returns; the map-loaded listener below hides it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showRefreshing();
            }
        });
        // 设置地图加载完成监听器
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Called once the map tiles have loaded, ending the refresh indicator started
                // above.
                hideRefreshing();
            }
        });


        // 设置地图位置变化监听器
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });


        //地图点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the info window of the selected marker but keeps the
                // marker enlarged and the top panel visible.
                if (selectedMarker != null) {
                    if (selectedMarker.isInfoWindowShown()) {
                        selectedMarker.hideInfoWindow();
                    }
                }
            }
        });

        // The services SDK throws on construction until its privacy terms are accepted; that is
        // turned into an unchecked exception, so the fragment fails to start instead of running
        // without reverse geocoding.
        try {
            geocodeSearch = new GeocodeSearch(getActivity());
        } catch (com.amap.api.services.core.AMapException e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only code 1000 with a full formatted address updates the panel; otherwise the
                // address stays blank, as TopInfoHolder.bind cleared it before sending the query.
                if (i == 1000) {
                    if (regeocodeResult != null
                        && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        String addr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        // Results arrive asynchronously, so the text shown is from the last query
                        // answered, which need not be the last one sent.
                        if (topInfoHolder != null) {
                            topInfoHolder.addrView.setText(addr);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });


        // One shared MarkerInfoWindow view is returned for every marker, so its content is
        // whatever the last bind wrote.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // 重点：创建自定义的View
            @Override
            public View getInfoWindow(Marker marker) {
                // Only a String object attached to the marker is read as a watch id; watch markers
                // from showWatch carry their id in the title, not as the object.
                Object object = marker.getObject();
                if (object != null) {
                    if (object instanceof String) {
                        String watchId = (String) object;
                        WatchsStorage storage = presenter.getWatchByName(watchId);
                        if (storage != null) {
                            markerInfoWindow.bind(storage);
                        }
                    }
                }
                // Returned even when nothing was bound, so the window may show text from an
                // earlier watch.
                return markerInfoWindow.view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Delegating makes the custom view the whole window instead of contents inside the
                // default frame.
                return getInfoWindow(marker);
            }

        });


        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The true result from onMarkerSelected tells the map the click is handled, so the
                // map's default marker click handling does not run.
                return onMarkerSelected(marker, true);
            }
        });

    }

    private void initClickListeners() {
        // The presenter answers asynchronously whether enabling location needs an SMS; if so a
        // confirm dialog appears and, on confirm, the SEND_SMS permission is checked or requested
        // with code 1; if not, location is disabled.
        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.queryNeedSendSms(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean needSendSms) {
                        // The callback can arrive after the user has left the screen, so no dialog
                        // is built for a detached fragment or a finishing activity.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (needSendSms) {
                                new AlertDialog(getActivity())
                                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                                    .setMsg(getString(R.string.hbx_common_will_send_sms))
                                    .setCancelable(true)
                                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String[] denied = PermissionUtils.getDenied(getActivity(),
                                                new String[]{
                                                    android.Manifest.permission.SEND_SMS
                                                });
                                            // A null or empty denied list means SEND_SMS is
                                            // already granted, so location is enabled without
                                            // another prompt.
                                            if ((denied == null) || (denied.length == 0)) {
                                                presenter.setLocationEnabled(true);
                                            } else {
                                                requestPermissions(denied,
                                                    requestSms);
                                            }
                                        }
                                    })
                                    .show();
                            } else {
                                // When no SMS is needed the presenter is told false rather than
                                // true.
                                presenter.setLocationEnabled(false);
                            }
                        }
                    }
                });
            }
        });
        noWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-watch layout covers the map when the account has no device and opens the
                // add-device screen on tap.
                Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initWindows() {
        topInfoHolder = new TopInfoHolder();
        markerInfoWindow = new MarkerInfoWindow();
    }


    /**
     * Presenter callbacks can come after the fragment is detached, so each drawing method first
     * checks the activity and attachment, and the map ones also check the map.
     */
    private WatchLocationPresenter.View2 viewCallback = new WatchLocationPresenter.View2() {
        @Override
        public void showLocation(double latitude, double longitude) {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if ((mapView == null) || (aMap == null)) {
                return;
            }
            // Incoming coordinates are converted first, so the camera moves to the same point
            // where showWatch places the marker.
            LatLng mapLatLng = toMapLatLng(latitude, longitude);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(mapLatLng));
        }

        @Override
        public void showWatch(WatchsStorage storage, boolean resetLocation) {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (storage == null) {
                return;
            }
            if ((mapView == null) || (aMap == null)) {
                return;
            }
            // Unparseable or missing coordinates become 0, so such a watch is drawn at converted
            // point (0, 0) instead of being skipped.
            double latitude = NumberUtils.toDouble(storage.getLatitude(), 0);
            double longitude = NumberUtils.toDouble(storage.getLongitude(), 0);
            LatLng mapLatLng = toMapLatLng(latitude, longitude);
            MarkerOptions options = new MarkerOptions()
                .position(mapLatLng)
                .title(storage.getWatchId());
            // The watch id goes into the marker title, which onMarkerSelected reads, and into both
            // lookup maps, which icon loading and removal read.
            Marker marker = aMap.addMarker(options);
            markerWatchIds.put(marker.getId(), storage.getWatchId());
            markerByWatchId.put(storage.getWatchId(), marker);
            // With resetLocation the marker is raised, selected without focusing and centered;
            // selection already loads its enlarged icon, so only the else branch loads a
            // normal-size icon.
            if (resetLocation) {
                marker.setToTop();
                onMarkerSelected(marker, false);
                showLocation(latitude, longitude);
            } else {
                loadMarkerIcon(marker, false);
            }
        }

        @Override
        public void showMessage(String watchId) {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (markerByWatchId == null) {
                return;
            }
            if (TextUtils.isEmpty(watchId)) {
                return;
            }
            // The map entry is removed even when no marker is stored for the id; the marker id
            // stays in markerWatchIds.
            Marker marker = markerByWatchId.get(watchId);
            {
                markerByWatchId.remove(watchId);
                if (marker != null) {
                    marker.remove();
                }
            }
        }

        @Override
        public void showError(String message) {
        }


        @Override
        public void showLoading() {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if ((mapView == null) || (aMap == null)) {
                return;
            }
            // Clearing the map removes every marker and overlay object, so the selection, the
            // saved icon and both marker maps are reset with it to keep no stale references.
            aMap.clear();
            selectedMarker = null;
            originalIcon = null;
            markerWatchIds.clear();
            markerByWatchId.clear();
        }

        @Override
        public void showEnabled(boolean noWatch) {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noWatchLayout == null) {
                return;
            }
            // True shows the add-device guide over the map; false hides it.
            if (noWatch) {
                //无设备引导界面
                noWatchLayout.setVisibility(View.VISIBLE);
            } else {
                noWatchLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void hideLoading() {
            if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // Location starts only after loading ends, so the phone marker is added after the map
            // was cleared by showLoading.
            if ((mapView == null) || (aMap == null)) {
                return;
            }
            //定位
            startLocation();
        }

        @Override
        public void showRefreshing() {
            MenuWatchLocationAMapFragment.this.showRefreshing();
        }

        @Override
        public void hideRefreshing() {
            MenuWatchLocationAMapFragment.this.hideRefreshing();
        }

        @Override
        public void showMessage(CharSequence message) {
            MenuWatchLocationAMapFragment.this.showToast(message);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            MenuWatchLocationAMapFragment.this.showToast(resId);
        }

    };


    /**
     * Returns true in every path, including reselecting the current marker, which returns at once
     * with no icon reload or focus. Otherwise the old selection is shrunk, the new one enlarged,
     * the panel shown and bound, and focus, true only for user taps, also makes the watch current.
     */
    private boolean onMarkerSelected(Marker marker, boolean focus) {
        if (selectedMarker != null) {
            if (TextUtils.equals(selectedMarker.getId(), marker.getId())) {
                return true;
            }
            // Reloads the previous marker's icon at normal size; the load is asynchronous, so the
            // icon changes after this method returns.
            refreshMarkerIcon(selectedMarker, false);
        }
        selectedMarker = marker;
        refreshMarkerIcon(marker, true);
        if (topInfoHolder.topShowLayout.getVisibility() == View.GONE) {
            topInfoHolder.topShowLayout.setVisibility(View.VISIBLE);
        }
        // The title is the watch id set in showWatch; a marker with an empty title is enlarged but
        // leaves the panel content as it was.
        String watchId = marker.getTitle();
        if (!TextUtils.isEmpty(watchId)) {
            WatchsStorage storage = presenter.getWatchByName(watchId);
            if (storage != null) {
                topInfoHolder.bind(storage);
                if (focus) {
                    focusWatch(storage);
                }
            }
        }
        return true;
    }

    private void focusWatch(WatchsStorage storage) {
        // Tracking is set before the current watch changes, so the phone location listener no
        // longer moves the camera away from the watch.
        presenter.setTracking(true);
        // The preference stores the chosen watch id under the login user name, so the choice is
        // kept per account.
        String loginId = App.getInstance().getLoginUser().getLoginUserName();
        App.getInstance().setCurrentWatch(storage);
        App.getInstance().setPref(loginId, storage.getWatchId());
        // Other screens showing the watch list refresh through this event after the current watch
        // changes.
        EventBus.getDefault().post(new FlushWatchListEvent());
        // The app-wide state is updated even when the map is gone; only the camera move needs the
        // map.
        if ((mapView == null) || (aMap == null)) {
            return;
        }
        double latitude = NumberUtils.toDouble(storage.getLatitude(), 0);
        double longitude = NumberUtils.toDouble(storage.getLongitude(), 0);
        LatLng mapLatLng = toMapLatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(mapLatLng));
    }

    /**
     * Loads watch locations at once when coarse location is granted, or requests it with code 2
     * and lets onRequestPermissionsResult load them after the grant.
     */
    private void requestLocationPermission() {
        String[] denied = PermissionUtils.getDenied(getActivity(),
            new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            });
        if ((denied == null) || (denied.length == 0)) {
            presenter.loadWatchLocation();
        } else {
            requestPermissions(denied, requestLocation);
        }
    }

    /**
     * Holds the views of the panel above the map; bind fills them from a WatchsStorage and starts
     * a reverse geocode for the address line.
     */
    class TopInfoHolder {

        View topShowLayout;
        //locationTypeView
        private final ImageView locationTypeView;
        private final TextView locationTypeDescView;

        private final TextView nicknameView;
        private final TextView timeView;
        private final TextView addrView;


        TopInfoHolder() {
            topShowLayout = findViewById(R.id.top_show_layout);
            locationTypeView = (ImageView) findViewById(R.id.location_type_view);
            locationTypeDescView = (TextView) findViewById(R.id.location_type_desc_view);
            nicknameView = (TextView) findViewById(R.id.nickname_view);
            timeView = (TextView) findViewById(R.id.time_view);
            addrView = (TextView) findViewById(R.id.addr_view);
        }


        private void clearAddress() {
            addrView.setText("");
        }

        private void bind(WatchsStorage storage) {
            if (storage == null) {
                return;
            }
            // The old address is blanked before the new query, so the previous watch's address is
            // not shown while the lookup runs.
            clearAddress();

            // Quality 0, and any non-numeric value, shows LBS; 1 shows GPS; 2, 3 and 4 show WIFI;
            // 5 shows LBS+; any other number leaves the previous label.
            int quality = NumberUtils.toInt(storage.getGpsQuality(), 0);

            if (quality == 1) {
                locationTypeDescView.setText("GPS");
            } else if (quality == 0) {
                locationTypeDescView.setText("LBS");
            } else if ((quality == 2) || (quality == 3)) {
                locationTypeDescView.setText("WIFI");
            } else if (quality == 4) {
                locationTypeDescView.setText("WIFI");
            } else if (quality == 5) {
                locationTypeDescView.setText("LBS+");
            }

            String nickname = storage.getDevname();
            if (TextUtils.isEmpty(nickname)) {
                nicknameView.setText(storage.getWatchId());
            } else {
                nicknameView.setText(nickname);
            }


            // The calc time is seconds and is multiplied by 1000 for milliseconds, so "1500000000"
            // becomes 1500000000000 ms; an unparseable value becomes 0 and prints the epoch in the
            // device time zone.
            String timeStr = DateFormatUtils
                .format(NumberUtils.toLong(storage.getCalcTime(), 0) * 1000,
                    "yyyy-MM-dd HH:mm:ss");
            timeView.setText(timeStr);

            // The point is converted first and queried as GeocodeSearch.AMAP within 200 m, so the
            // SDK takes it as already in the map's coordinate system.
            if (geocodeSearch != null) {
                double latitude = NumberUtils.toDouble(storage.getLatitude(), 0);
                double longitude = NumberUtils.toDouble(storage.getLongitude(), 0);
                LatLng mapLatLng = toMapLatLng(latitude, longitude);
                RegeocodeQuery query = new RegeocodeQuery(
                    new LatLonPoint(mapLatLng.latitude, mapLatLng.longitude),
                    200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    /**
     * Shared view for marker info windows; bind sets the name and makes the change-device control
     * focus that watch.
     */
    class MarkerInfoWindow {
        View view;
        private final TextView nameView;
        private final View changeDevView;

        MarkerInfoWindow() {
            view = View.inflate(getActivity(), R.layout.map_location_marker, null);
            nameView = (TextView) view.findViewById(R.id.name_view);
            changeDevView = view.findViewById(R.id.change_dev_view);
        }

        private void bind(final WatchsStorage storage) {
            String nickname = storage.getDevname();
            if (TextUtils.isEmpty(nickname)) {
                nameView.setText(storage.getWatchId());
            } else {
                nameView.setText(nickname);
            }
            // The listener captures this storage, so each bind replaces the previous target of the
            // change-device tap.
            changeDevView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusWatch(storage);
                }
            });
            // Binding also focuses the watch at once, changing the current watch and moving the
            // camera.
            focusWatch(storage);
        }
    }

    /**
     * Builds a second window layout with avatar, time and address, filled the same way as the top
     * panel.
     */
    class InfoWindowHolder {
        View view;
        private CircleImageView avatarView;
        private TextView timeView;
        private TextView addrView;

        InfoWindowHolder() {
            view = View.inflate(getActivity(), R.layout.map_location_window2, null);
            avatarView = (CircleImageView) view.findViewById(R.id.avatar_view);
            timeView = (TextView) view.findViewById(R.id.time_view);
            addrView = (TextView) view.findViewById(R.id.addr_view);
        }

        private void clearAddress() {
            addrView.setText("");
        }

        private void bind(WatchsStorage storage) {
            clearAddress();

            String timeStr = DateFormatUtils
                .format(NumberUtils.toLong(storage.getCalcTime(), 0) * 1000,
                    "yyyy-MM-dd HH:mm:ss");
            timeView.setText(timeStr);
            // The avatar comes from the app's current watch, not from the storage passed in, and a
            // relative head image path is joined to a fixed base address.
            String avatarStr = App.getInstance().getCurrentWatch().getHeadImage();
            if (!TextUtils.isEmpty(avatarStr)) {
                avatarStr = "http://media.example/" + avatarStr;
                Glide.with(getActivity().getApplicationContext()).load(avatarStr)
                    .placeholder(R.drawable.long_face_01)
                    .into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.long_face_01);
            }
            if (geocodeSearch != null) {
                double latitude = NumberUtils.toDouble(storage.getLatitude(), 0);
                double longitude = NumberUtils.toDouble(storage.getLongitude(), 0);
                LatLng mapLatLng = toMapLatLng(latitude, longitude);
                RegeocodeQuery query = new RegeocodeQuery(
                    new LatLonPoint(mapLatLng.latitude, mapLatLng.longitude),
                    200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    /**
     * Keeps only POIs whose type description contains one of the three keywords, then replaces the
     * overlay; an empty or null result keeps the old overlay, while a non-empty result with no
     * match leaves an empty one.
     */
    private void showPois(List<PoiItem> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            return;
        }

        final List<PoiItem> nearby = new ArrayList<>();

        for (PoiItem item : resultList) {
            String itemType = item.getTypeDes();
            if (!TextUtils.isEmpty(itemType)) {
                if (itemType.contains("学校")) {
                    nearby.add(item);
                } else if (itemType.contains("加油站")) {
                    nearby.add(item);
                } else if (itemType.contains("医院")) {
                    nearby.add(item);
                }
            }
        }

        // The old overlay is removed first so POI markers from an earlier search do not pile up on
        // the map.
        if (poiOverlay != null) {
            poiOverlay.removeFromMap();
        }
        poiOverlay = new PoiMarkerOverlay(aMap, nearby);
        poiOverlay.addToMap();
    }

    /**
     * Searches up to 30 school, gas station or hospital POIs, first page only, within 1500 m of
     * the point; results come back through poiSearchListener to showPois.
     */
    protected void searchNearbyPois(LatLng latLng) {
        float zoom = aMap.getCameraPosition().zoom;

        aMap.getProjection().getMapBounds(latLng, zoom);

        // The search and its keyword query are built once and reused; later calls only move the
        // search bound.
        if (poiSearch == null) {
            PoiSearch.Query query = new PoiSearch.Query("学校|加油站|医院", "");
            query.setPageSize(30);
            query.setPageNum(0);
            try {
                poiSearch = new PoiSearch(getActivity(), query);
            } catch (com.amap.api.services.core.AMapException e) {
                // The SDK refuses to start until the privacy terms are agreed at app start.
                throw new IllegalStateException(e);
            }
            poiSearch.setOnPoiSearchListener(poiSearchListener);

        }
        // The search bound is a circle around the given point with radius 1500, in metres.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1500));

        poiSearch.searchPOIAsyn();
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        //初始化定位
        try {
            // Each call builds a new client; a construction failure, such as the privacy terms not
            // yet accepted, becomes an unchecked exception.
            locationClient = new AMapLocationClient(getActivity());
        } catch (Exception e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null fix or any non-zero error code is dropped, so nothing is added to the map
                // for it.
                if ((amapLocation == null) || (amapLocation.getErrorCode() != 0)) {
                    return;
                }
                double locationLat = amapLocation.getLatitude();
                double locationLgt = amapLocation.getLongitude();

                final LatLng latLng = new LatLng(locationLat, locationLgt);
                //添加定位图标
                MarkerOptions markOptions = new MarkerOptions()
                        .position(latLng)
                        .title("Location")
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.hbx_icon_location_point))
                        .zIndex(1000f)
                        .draggable(false);

                // Each fix adds a new marker with z-index 1000, above watch markers added without
                // one; it is not clickable and has no entry in the marker maps, so it never gets
                // an avatar or selection.
                Marker marker = aMap.addMarker(markOptions);
                marker.setClickable(false);

                // The camera recenters on the phone only when the presenter is not tracking a
                // watch.
                if (!presenter.isTracking()) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
                }
            }
        });
        //设置为高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        option.setOnceLocation(true);
        // Once mode delivers a single fix, so the listener adds one marker per startLocation call.
        locationClient.setLocationOption(option);

        // The options must be set before starting, or the client starts with its defaults.
        locationClient.startLocation();
    }


    /**
     * Another screen asks this one to refresh: tracking stops and the no-watch guide is shown or
     * hidden from the app's current watch list.
     */
    @Subscribe
    public void onEvent(FlushHomeOtherFragmentDataEvent event) {
        if (presenter == null) {
            return;
        }
        // A null or empty watch list shows the add-device guide; any watch hides it.
        presenter.stopTracking();
        List<WatchsStorage> watchList = App.getInstance().getWatchList();
        if (watchList == null || watchList.isEmpty()) {
            viewCallback.showEnabled(true);
        } else {
            viewCallback.showEnabled(false);
        }
    }

    /**
     * Removes the marker of the watch named in the event by reusing the callback path that drops
     * it from markerByWatchId.
     */
    @Subscribe
    public void onEvent(RemoveLocationMarkerEvent event) {
        if (presenter == null) {
            return;
        }
        viewCallback.showMessage(event.watchId);
    }


    /**
     * Only markerWatchIds is cleared here; the lock is the same one the icon worker holds while
     * decoding or drawing with markerBitmap.
     */
    private void releaseResources() {
        markerWatchIds.clear();
        synchronized (this) {
            if (markerBitmap != null && !markerBitmap.isRecycled()) {
                markerBitmap.recycle();
            }
        }
    }

    /**
     * Runs raw coordinates through wgs84ToGcj02 and reads index 0 as latitude and index 1 as
     * longitude; every marker, camera move and geocode query uses it.
     */
    private LatLng toMapLatLng(double latitude, double longitude) {
        double lList[] = CoordinateTransform.wgs84ToGcj02(latitude, longitude);
        return new LatLng(lList[0], lList[1]);
    }

    private void refreshMarkerIcon(Marker marker, boolean enlarge) {
        loadMarkerIcon(marker, enlarge);
    }

    /**
     * Looks up the marker's watch, loads its avatar or the default face as a 72 x 72
     * circle-cropped bitmap, draws it into the shared container on an IO thread, scales it when
     * enlarge is set, and sets the icon on the main thread.
     */
    private void loadMarkerIcon(final Marker marker, final boolean enlarge) {
        if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Markers without a watch id, such as the phone location marker, return here and keep
        // their icon.
        String watchId = markerWatchIds.get(marker.getId());
        if (TextUtils.isEmpty(watchId)) {
            return;
        }
        // The target size makes the image loader decode a 72 x 72 px bitmap before center crop and
        // circle crop run.
        SimpleTarget<Bitmap> targetListener = new SimpleTarget<Bitmap>(72, 72) {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // Drawing runs on the IO scheduler and the result is delivered on the main thread,
                // where marker icons are set.
                Observable.just(resource).map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object bitmap) {
                        return overlayMarker((Bitmap) bitmap);
                    }

                    public Bitmap overlayMarker(Bitmap resource) {
                        // The container bitmap is decoded once and shared by all markers. It is
                        // decoded again if onDestroy recycled it.
                        // Insets of 4 px, with the last one 4 + 8 = 12 px.
                        int margin = 4;
                        Bitmap result;
                        synchronized (MenuWatchLocationAMapFragment.this) {
                            if ((markerBitmap == null) || markerBitmap.isRecycled()) {
                                markerBitmap = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.hbx_map_location_marker_container);
                            }
                            result = BitmapUtils
                                .overlayBitmapAt(markerBitmap, resource, margin, margin, margin, margin + 8);
                        }
                        // Enlarged icons are 1.6 times the composite in each direction, the same
                        // factor the toggle helpers use.
                        if (enlarge) {
                            result = BitmapUtils.scaleBitmapXY(result, 1.6f, 1.6f);
                        }
                        return result;
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            // Exceptions from setting the icon are printed, and the marker keeps
                            // its previous icon.
                            applyIcon((Bitmap) o);
                        }

                        public void applyIcon(Bitmap bitmap) {
                            try {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }


            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if ((getActivity() == null) || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // On failure the default face is loaded into this same target, so the marker still
                // gets a composed icon.
                Glide.with(getActivity()).load(R.drawable.long_face_01).asBitmap().centerCrop()
                    .transform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                    .into(this);
            }
        };
        // The watch can have been removed since the marker was created; then no icon is loaded.
        WatchsStorage storage = presenter.getWatchByName(watchId);
        if (storage == null) {
            return;
        }
        String avatar = storage.getHeadImage();
        // A stored head image is a relative path joined to a fixed base address; without one the
        // built-in default face is used.
        if (!TextUtils.isEmpty(avatar)) {
            avatar = "http://media.example/" + avatar;
            Glide.with(getActivity()).load(avatar)
                .asBitmap().centerCrop()
                .transform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                .into(targetListener);
        } else {
            Glide.with(getActivity()).load(R.drawable.long_face_01)
                .asBitmap().centerCrop()
                .transform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                .into(targetListener);
        }
    }


    /**
     * Enlarging keeps the marker's first current icon as originalIcon and sets a 1.6 times copy;
     * shrinking restores originalIcon if one is kept.
     */
    private void toggleMarkerIcon(Marker marker, boolean enlarge) {
        if (enlarge) {
            BitmapDescriptor bitmapDescriptorDst = marker.getIcons().get(0);
            Bitmap bitmap = bitmapDescriptorDst.getBitmap();
            // Only one original icon is kept, so it belongs to the marker enlarged most recently.
            this.originalIcon = bitmapDescriptorDst;
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap bitmapDst = BitmapUtils.scaleBitmapXY(bitmap, 1.6f, 1.6f);
                BitmapDescriptor bitmapDescriptorNew = BitmapDescriptorFactory.fromBitmap(bitmapDst);
                marker.setIcon(bitmapDescriptorNew);
            }
        } else {
            // With no saved icon, for example after showLoading reset it, shrinking leaves the
            // marker as it is.
            if (originalIcon != null) {
                marker.setIcon(originalIcon);
            }
        }
    }


    /**
     * Same swap as toggleMarkerIcon, but the enlarged icon is set only after a 200 ms scale
     * animation from 1 to 1.6 ends.
     */
    private void toggleMarkerAnimation(final Marker marker, boolean enlarge) {
        if (enlarge) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.6f, 1, 1.6f);
            scaleAnimation.setDuration(200);
            marker.setAnimation(scaleAnimation);
            marker.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    // The icon is read when the animation ends, so the saved original is the icon
                    // the marker has at that moment.
                    BitmapDescriptor bitmapDescriptorDst = marker.getIcons().get(0);
                    Bitmap bitmap = bitmapDescriptorDst.getBitmap();
                    originalIcon = bitmapDescriptorDst;
                    Log.d(TAG, "bitmapDescriptorDst width: " + bitmapDescriptorDst.getWidth() + "  " + bitmapDescriptorDst.getHeight());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Bitmap bitmapDst = BitmapUtils.scaleBitmapXY(bitmap, 1.6f, 1.6f);
                        BitmapDescriptor bitmapDescriptorNew = BitmapDescriptorFactory.fromBitmap(bitmapDst);
                        Log.d(TAG, "bitmapDescriptorNew width: " + bitmapDescriptorNew.getWidth() + "  " + bitmapDescriptorNew.getHeight());
                        marker.setIcon(bitmapDescriptorNew);
                    }
                }
            });
            marker.startAnimation();
        } else {
            if (originalIcon != null) {
                marker.setIcon(originalIcon);
            }
        }
    }


}
