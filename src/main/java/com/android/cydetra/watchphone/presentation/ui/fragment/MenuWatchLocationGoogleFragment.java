/*
 * Shows the user's watches on a Google map inside a fragment. A MultiWatchLocationPresenter loads
 * the watch data and calls back through the View2 listener, which adds one marker per watch,
 * titled with the watch id, and keeps two maps linking marker ids and watch ids. Selecting a
 * marker enlarges its icon and fills the InfoPanel; when the user tapped the marker, that watch
 * also becomes the app's current watch and the camera centres on it. Map work waits for
 * getMapAsync, coarse-location permission gates loadWatchLocation, SEND_SMS permission gates
 * setLocationEnabled(true), and EventBus events stop tracking or remove markers.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.presentation.heartrate.MultiWatchLocationPresenter;
import com.android.longcos.watchphone.presentation.base.WatchLocationPresenter;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.RemoveLocationMarkerEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ec.a.format.BitmapUtils;
import com.ec.a.format.PermissionUtils;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * locate the watch by google map
 */
public class MenuWatchLocationGoogleFragment extends BaseFragment {

    public static final String TAG = MenuWatchLocationGoogleFragment.class.getSimpleName();

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Descriptor built in onMapReady from a drawable; only the markers added by mockGpsLocation
     * use it.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor markerIcon;
    /**
     * The one marker currently drawn with the enlarged icon. showLoading resets it to null because
     * googleMap.clear() removes every marker.
     */
    private Marker selectedMarker;
    /**
     * Shared frame that every watch icon is drawn into. It is decoded lazily on an io thread in
     * loadMarkerIcon and recycled on destroy, so both places lock on the fragment.
     */
    private Bitmap markerContainerBitmap;
    /**
     * Non-null exactly while a network listener is registered; startNetworkLocationUpdates uses it
     * to avoid registering twice.
     */
    private LocationListener networkLocationListener;

    private MultiWatchLocationPresenter mapPresenter;
    private InfoPanel infoPanel;
    /**
     * Both request codes are compile-time constants, so onRequestPermissionsResult can use them as
     * switch labels.
     */
    public final int smsPermissionRequestCode = 1;
    public final int locationPermissionRequestCode = 2;
    private View normalMapView;
    private View noWatchLayout;
    /**
     * A Handler created without a Looper binds to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * Marker id to watch id. loadMarkerIcon uses it to find the watch behind a marker, so markers
     * not added by showWatch get no photo icon.
     */
    private Map<String, String> watchIdByMarkerId = new HashMap<>();
    /**
     * Watch id to marker, the reverse lookup that showMessage uses to remove a single watch's
     * marker.
     */
    private Map<String, Marker> markersByWatchId = new HashMap<>();

    /**
     * Presenter callbacks can arrive after the activity finished or the fragment detached, so most
     * of them first check isAdded and getActivity before touching views.
     */
    private WatchLocationPresenter.View2 viewListener = new WatchLocationPresenter.View2() {
        @Override
        public void showLocation(double latitude, double longitude) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (mapView == null || googleMap == null) {
                return;
            }
            LatLng latLng = toLatLng(latitude, longitude);
            // newLatLng only pans, so the zoom level 13 set in onMapReady, or the user's own zoom,
            // is kept.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }

        @Override
        public void showWatch(WatchsStorage watch, boolean hasFirstWatch) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (watch == null) {
                return;
            }

            if (mapView == null || googleMap == null) {
                return;
            }
            final double latitude = NumberUtils.toDouble(watch.getLatitude(), 0.0D);
            final double longitude = NumberUtils.toDouble(watch.getLongitude(), 0.0D);
            LatLng latLng = toLatLng(latitude, longitude);
            // The title carries the watch id; selectMarker reads it back with getTitle to find the
            // watch.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(watch.getWatchId()));
            watchIdByMarkerId.put(marker.getId(), watch.getWatchId());
            markersByWatchId.put(watch.getWatchId(), marker);
            // The flagged watch is selected without tracking (no focusWatch) and centred. Every
            // other watch only gets its normal-size icon loaded.
            if (hasFirstWatch) {
                selectMarker(marker, false);
                showLocation(latitude, longitude);
            } else {
                loadMarkerIcon(marker, false);
            }
        }

        @Override
        public void showMessage(String watchId) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (markersByWatchId == null) {
                return;
            }
            if (TextUtils.isEmpty(watchId)) {
                return;
            }
            // Despite its name, this callback removes the marker of the given watch from both
            // markersByWatchId and the map.
            Marker marker = markersByWatchId.get(watchId);
            markersByWatchId.remove(watchId);
            if (marker != null) {
                marker.remove();
            }
        }

        @Override
        public void showError(String locationDesc) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (infoPanel == null) {
                return;
            }
            if (TextUtils.isEmpty(locationDesc)) {
                return;
            }
            // The presenter hands the resolved address text to this callback, which puts it into
            // the info panel's address line.
            infoPanel.addressView.setText(locationDesc.trim());
        }

        @Override
        public void showLoading() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (mapView == null || googleMap == null || infoPanel == null) {
                return;
            }

            // clear() also removes the network-location markers. The lookup maps are emptied so
            // they point at no removed marker, and selectedMarker is reset so selectMarker won't
            // compare against a removed one.
            googleMap.clear();

            selectedMarker = null;

            watchIdByMarkerId.clear();
            markersByWatchId.clear();
        }

        @Override
        public void showEnabled(boolean enabled) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noWatchLayout == null) {
                return;
            }
            // true means there is no watch to show, so the add-watch layout is made visible;
            // onEvent passes true when the app's watch list is empty.
            if (enabled) {
                noWatchLayout.setVisibility(View.VISIBLE);
            } else {
                noWatchLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void hideLoading() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (mapView == null || googleMap == null) {
                return;
            }

            // Network updates start only once the presenter has finished loading; repeated calls
            // are ignored while a listener is registered.
            startNetworkLocationUpdates();
        }

        @Override
        public void showProgress() {
            // These four callbacks forward straight to the BaseFragment methods without the
            // attachment check.
            MenuWatchLocationGoogleFragment.this.showProgress();
        }

        @Override
        public void hideProgress() {
            MenuWatchLocationGoogleFragment.this.hideProgress();
        }

        @Override
        public void showToast(CharSequence text) {
            MenuWatchLocationGoogleFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int strId) {
            MenuWatchLocationGoogleFragment.this.showToast(strId);
        }
    };

    public MenuWatchLocationGoogleFragment() {
    }

    public static MenuWatchLocationGoogleFragment newInstance() {
        MenuWatchLocationGoogleFragment fragment = new MenuWatchLocationGoogleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_watch_location_google, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers run only
        // while the view exists.
        EventBus.getDefault().register(this);

        // The presenter is created before initMap, because onMapReady and the click listeners call
        // into it.
        mapPresenter = new MultiWatchLocationPresenter(viewListener,
                new LocationRepositoryImpl(getActivity()), new WatchRepository(getActivity()), new ProjectCateRepositoryImpl(getActivity()));

        mapView = (MapView) findViewById(R.id.map_view);
        normalMapView = findViewById(R.id.map_normal_view);
        noWatchLayout = findViewById(R.id.no_watch_layout);

        // MapView lifecycle forwarding starts here; the GoogleMap itself arrives later through
        // getMapAsync.
        initMap(savedInstanceState);

        bindClickListeners();
        // The info panel looks up its views from the fragment layout, so it can be built only
        // after the view exists. Until then showLoading returns early.
        initInfoPanel();
    }

    /**
     * @ Warring
     * <uses-permission android:name="android.permission.ACCESS_MOCK_LOCATION" tools:ignore="MockLocation, ProtectedPermissions"/>
     */
    private void mockGpsLocation() {
        // mock gps
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // Registers a GPS test provider, enables it and listens to it, adding a marker with
            // markerIcon for each reported fix.
            final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, true, false,
                    false, true, true, true, 0, 5);
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .icon(markerIcon);

                    googleMap.addMarker(markerOptions);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            });

            // A background thread pushes the same fixed location into the test provider every 500
            // ms for as long as the process lives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setTime(System.currentTimeMillis());
                        location.setLatitude(25.038970);
                        location.setLongitude(121.512692);
                        location.setAltitude(2.0f);
                        location.setAccuracy(3.0f);
                        try {
                            // makeComplete is looked up by reflection to fill in the remaining
                            // Location fields before the location is set. Any failure is printed
                            // and the location is still pushed.
                            Method locationJellyBeanFixMethod = Location.class.getMethod("makeComplete");
                            if (locationJellyBeanFixMethod != null) {
                                locationJellyBeanFixMethod.invoke(location);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
                    }

                }
            }).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the map is not ready yet, and onMapReady makes the request itself.
        // Later starts repeat it, which reloads the watch locations once permission is held.
        if (googleMap != null) {
            requestLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle calls forwarded, here and in onPause, onDestroyView
        // and onSaveInstanceState.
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

        EventBus.getDefault().unregister(this);

        mapPresenter.onDestroy();

        // The listener is removed and nulled so that a recreated view can register a new one.
        if (networkLocationListener != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(networkLocationListener);
            networkLocationListener = null;
        }

        // Exceptions from clearing or destroying the map are printed and ignored. googleMap is
        // nulled so the listener's null checks stop later map work.
        try {
            if (googleMap != null) {
                googleMap.clear();
            }
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The container bitmap outlives the view and is recycled only when the fragment itself is
        // destroyed.
        releaseResources();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it reloads the watch locations (through the
        // permission check) and restarts tracking.
        if (!hidden) {
            requestLocationPermission();
            mapPresenter.startTracking();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // SMS granted lets the presenter enable location reporting; a denial shows an
            // explanation dialog and leaves it unchanged.
            case smsPermissionRequestCode:
                if (PermissionUtils.allGranted(grantResults)) {
                    mapPresenter.setLocationEnabled(true);
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_sms, false).show();
                }
                break;
            // Location granted loads the watch locations; a denial shows an explanation dialog and
            // no watches are loaded.
            case locationPermissionRequestCode:
                if (PermissionUtils.allGranted(grantResults)) {
                    mapPresenter.loadWatchLocation();
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_location, false).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initMap(Bundle savedInstanceState) {
        // Initialises the Maps library so that BitmapDescriptorFactory can be used in onMapReady.
        MapsInitializer.initialize(getActivity());

        // MapView.onCreate must receive the saved state before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The field is assigned before onMapReady runs, because every setup step there
                // dereferences it.
                MenuWatchLocationGoogleFragment.this.googleMap = googleMap;
                MenuWatchLocationGoogleFragment.this.onMapReady();
            }
        });
    }

    private void onMapReady() {
        markerIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.hbx_nav_turn_via_1);

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Starting zoom 13; the later camera moves only pan, so this zoom level is kept.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(13.0F));

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the selected marker's info window if one is open.
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
            }
        });

        // Returning null from both methods makes the map draw its default info window, which shows
        // the marker title (the watch id).
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return getInfoWindow(marker);
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // selectMarker always returns true, which consumes the tap so the map does not run
                // its own default marker-click handling.
                return selectMarker(marker, true);
            }
        });

        // keep the progress shown until the map has finished loading
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted through the handler, so showProgress runs on a later pass of that
                // thread's message loop instead of inside this callback.
                showProgress();
            }
        });
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                hideProgress();
            }
        });
        // The first load of watch locations happens here, once the map can accept markers.
        requestLocationPermission();
    }

    private void bindClickListeners() {
        normalMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter reports whether enabling location needs an SMS. The answer can
                // arrive after detach, so the callback checks the fragment first.
                mapPresenter.queryNeedSendSms(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean enabled) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (enabled) {
                            // With SMS needed, the user must confirm; the negative button only
                            // closes the dialog.
                            new AlertDialog(getActivity())
                                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                                    .setMsg(getString(R.string.hbx_common_will_send_sms))
                                    .setCancelable(true)
                                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // SEND_SMS is checked when the user confirms. If it is
                                            // missing, it is requested and
                                            // onRequestPermissionsResult enables location once it
                                            // is granted.
                                            String[] denies = PermissionUtils.getDenied(getActivity(), new String[]{Manifest.permission.SEND_SMS});
                                            if (denies == null || denies.length == 0) {
                                                mapPresenter.setLocationEnabled(true);
                                            } else {
                                                requestPermissions(denies, smsPermissionRequestCode);
                                            }
                                        }
                                    }).show();
                        } else {
                            // No SMS needed, so location reporting is turned off directly.
                            mapPresenter.setLocationEnabled(false);
                        }
                    }
                });
            }
        });

        noWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initInfoPanel() {
        infoPanel = new InfoPanel();
    }

    private void requestLocationPermission() {
        // Same check-then-request pattern as for SMS; a later grant reaches loadWatchLocation
        // through onRequestPermissionsResult.
        String[] denies = PermissionUtils.getDenied(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        if (denies == null || denies.length == 0) {
            mapPresenter.loadWatchLocation();
        } else {
            requestPermissions(denies, locationPermissionRequestCode);
        }
    }

    /**
     * Tapping the already selected marker returns at once, without reloading icons or rebinding
     * the panel. Example: with A selected, a tap on B redraws A at normal size, enlarges B, binds
     * B's watch to the panel and, since isTracking is true, focuses B.
     */
    private boolean selectMarker(Marker marker, boolean isTracking) {
        if (selectedMarker != null) {
            if (TextUtils.equals(selectedMarker.getId(), marker.getId())) {
                return true;
            } else {
                refreshMarkerIcon(selectedMarker, false);
            }
        }
        selectedMarker = marker;
        refreshMarkerIcon(marker, true);

        // The top info panel starts hidden and stays visible once any marker has been selected.
        if (infoPanel.topShowLayout.getVisibility() == View.GONE) {
            infoPanel.topShowLayout.setVisibility(View.VISIBLE);
        }
        // Network-location markers are titled "Location"; if the presenter finds no watch for a
        // title, only the selection and icon change.
        String watchId = marker.getTitle();
        if (!TextUtils.isEmpty(watchId)) {
            WatchsStorage watch = mapPresenter.getWatchByName(watchId);
            if (watch != null) {
                infoPanel.bindWatch(watch);

                if (isTracking) {
                    focusWatch(watch);
                }
            }
        }

        return true;
    }

    /**
     * Setting tracking makes network-location updates stop moving the camera. The watch becomes
     * the app's current watch, is saved under the logged-in user name, and FlushWatchListEvent
     * tells other screens to refresh.
     */
    private void focusWatch(WatchsStorage watch) {
        mapPresenter.setTracking(true);
        String username = App.getInstance().getLoginUser().getLoginUserName();
        App.getInstance().setCurrentWatch(watch);
        App.getInstance().setPref(username, watch.getWatchId());
        EventBus.getDefault().post(new FlushWatchListEvent());
        if (mapView != null && googleMap != null) {
            LatLng latLng = toLatLng(NumberUtils.toDouble(watch.getLatitude(), 0.0D), NumberUtils.toDouble(watch.getLongitude(), 0.0D));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public void startNetworkLocationUpdates() {
        if (networkLocationListener != null) {
            return;
        }
        // Without coarse-location permission nothing is registered and the field stays null, so a
        // later call tries again.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Updates come at least 60*60*24*1000 = 86,400,000 ms (24 h) apart and only after at
            // least 50,000 m of movement, so this listener fires rarely. Only one listener is
            // registered at a time; it is removed in onDestroyView.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 60 * 24 * 1000L, 50000, networkLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each network fix adds a new "Location" marker rather than moving an old one.
                    // showLoading's clear() removes them.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.addMarker(new MarkerOptions().position(latLng).title("Location").icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.hbx_icon_location_point)).draggable(false));
                    // While a watch is being tracked, the camera stays on that watch instead of
                    // following the phone's own position.
                    if (!mapPresenter.isTracking()) {
                        viewListener.showLocation(location.getLatitude(), location.getLongitude());
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            });
        }
    }

    private void releaseResources() {
        // Runs from onDestroy; the bitmap is recycled under the same lock the icon worker uses to
        // read it.
        watchIdByMarkerId.clear();
        synchronized (this) {
            if (markerContainerBitmap != null && !markerContainerBitmap.isRecycled()) {
                markerContainerBitmap.recycle();
            }
        }
    }

    private void refreshMarkerIcon(Marker marker, boolean isSelected) {
        // Selected markers get the enlarged icon and unselected ones the normal icon.
        loadMarkerIcon(marker, isSelected);
    }

    private void loadMarkerIcon(final Marker marker, final boolean enlarge) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (marker == null) {
            return;
        }
        // Only markers registered in showWatch have a watch id; the rest keep their default pin.
        String watchId = watchIdByMarkerId.get(marker.getId());
        if (TextUtils.isEmpty(watchId)) {
            return;
        }

        // Glide delivers the circle-cropped head image at 72×72 to this target, which then
        // composes the marker icon.
        SimpleTarget target = new SimpleTarget<Bitmap>(72, 72) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // The overlay and scaling run on the io scheduler, and the icon is applied back on
                // the Android main thread.
                Observable.just(resource).map(new rx.functions.Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmapPic) {
                        Bitmap result;
                        synchronized (MenuWatchLocationGoogleFragment.this) {
                            // Decoded on first use and again after releaseResources has recycled
                            // it.
                            if (markerContainerBitmap == null || markerContainerBitmap.isRecycled()) {
                                markerContainerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hbx_map_location_marker_container);
                            }
                            // The head image is drawn onto the container at the given insets while
                            // the lock is held, so the container cannot be recycled mid-draw.
                            result = BitmapUtils.overlayBitmapAt(markerContainerBitmap, bitmapPic, 4, 4, 4, 12);
                        }
                        if (enlarge) {
                            // Selected markers are scaled 1.6 times on each axis; for example a
                            // 100×120 composite becomes 160×192.
                            result = BitmapUtils.scaleBitmapXY(result, 1.6F, 1.6F);
                        }
                        return result;
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                try {
                                    // Any exception while setting the icon is printed, and the
                                    // marker keeps its previous icon.
                                    marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // On failure, the default face drawable is loaded into this same target, so the
                // marker still gets a framed icon.
                Glide.with(getActivity())
                        .load(Integer.valueOf(R.drawable.long_face_01))
                        .asBitmap()
                        .centerCrop()
                        .transform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity())})
                        .into(this);
            }
        };
        // If the presenter knows no watch for this id, no image is loaded.
        WatchsStorage watchsStorage = mapPresenter.getWatchByName(watchId);
        if (watchsStorage != null) {
            String imageUrl = watchsStorage.getHeadImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The stored head image is a relative path and is turned into a full image URL by
                // prefixing a fixed base address.
                imageUrl = "http://watch-images.example/" + imageUrl;
                Glide.with(getActivity())
                        .load(imageUrl)
                        .asBitmap()
                        .centerCrop()
                        .transform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity())})
                        .into(target);
            } else {
                // A watch without a head image uses the default face drawable.
                Glide.with(getActivity())
                        .load(Integer.valueOf(R.drawable.long_face_01))
                        .asBitmap()
                        .centerCrop()
                        .transform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity())})
                        .into(target);
            }
        }
    }

    private LatLng toLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    //region event process

    @Subscribe
    public void onEvent(FlushHomeOtherFragmentDataEvent event) {
        // A data refresh elsewhere stops tracking and shows the add-watch layout exactly when the
        // app's watch list is null or empty.
        if (mapPresenter != null) {
            mapPresenter.stopTracking();
            List<WatchsStorage> watchs = App.getInstance().getWatchList();
            if (watchs == null || watchs.isEmpty()) {
                viewListener.showEnabled(true);
            } else {
                viewListener.showEnabled(false);
            }
        }
    }

    @Subscribe
    public void onEvent(RemoveLocationMarkerEvent event) {
        if (mapPresenter != null) {
            // Removes the marker of the watch named in the event through the View2 callback that
            // performs marker removal.
            viewListener.showMessage(event.watchId);
        }
    }

    //endregion

    class InfoPanel {
        /**
         * Views of the top panel that describes the selected watch. It is built in initInfoPanel
         * after the layout exists.
         */
        View topShowLayout;
        private final ImageView locationTypeIcon;
        private final TextView locationTypeDesc;
        private final TextView nicknameView;
        private final TextView timeView;
        private final TextView addressView;

        private InfoPanel() {
            topShowLayout = findViewById(R.id.top_show_layout);
            this.locationTypeIcon = (ImageView) findViewById(R.id.location_type_view);
            this.locationTypeDesc = (TextView) findViewById(R.id.location_type_desc_view);
            this.nicknameView = (TextView) findViewById(R.id.nickname_view);
            this.timeView = (TextView) findViewById(R.id.time_view);
            this.addressView = (TextView) findViewById(R.id.addr_view);
        }

        private void clearAddressView() {
            addressView.setText("");
        }

        private void bindWatch(WatchsStorage watchInfo) {
            if (watchInfo == null) {
                return;
            }

            // The old address is blanked first. The new one arrives through the showError callback
            // after convertLocation resolves it.
            clearAddressView();

            // Mapping: 1 is GPS, 0 is LBS, 2, 3 and 4 are WIFI, and 5 is LBS+. Unparsable text
            // becomes 0 and shows LBS. Any other number leaves the previous label in place.
            int positionType = NumberUtils.toInt(watchInfo.getGpsQuality(), 0);
            if (positionType == 1) {
                locationTypeDesc.setText("GPS");
            } else if (positionType == 0) {
                locationTypeDesc.setText("LBS");
            } else if (positionType == 3 || positionType == 2) {
                locationTypeDesc.setText("WIFI");
            } else if (positionType == 4) {
                locationTypeDesc.setText("WIFI");
            } else if (positionType == 5) {
                locationTypeDesc.setText("LBS+");
            }

            String watchName = watchInfo.getDevname();
            if (TextUtils.isEmpty(watchName)) {
                // Watches without a device name are shown by their watch id.
                nicknameView.setText(watchInfo.getWatchId());
            } else {
                nicknameView.setText(watchName);
            }

            // calcTime holds seconds and is turned into milliseconds; for example "90" becomes
            // 90000 ms. Unparsable text becomes 0 ms, which is formatted in the default time zone.
            String locationTime = DateFormatUtils.format(NumberUtils.toLong(watchInfo.getCalcTime(), 0L) * 1000L, "yyyy-MM-dd HH:mm:ss");
            timeView.setText(locationTime);

            double latitude = NumberUtils.toDouble(watchInfo.getLatitude(), 0.0D);
            double longitude = NumberUtils.toDouble(watchInfo.getLongitude(), 0.0D);
            // Asks the presenter to turn the coordinates into an address; the text comes back
            // through showError into addressView.
            mapPresenter.convertLocation(latitude, longitude);
        }
    }
}
