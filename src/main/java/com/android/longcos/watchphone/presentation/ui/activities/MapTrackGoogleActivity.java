/*
 * Displays a watch's recorded location track on a Google map, one marker per point, joined by a
 * polyline, with a bottom panel that shows details of the point the user picks. The
 * GpsTrackPresenter holds the track data and drives the screen through the viewListener callbacks.
 * Those callbacks add markers in the order points arrive and extend one shared polyline. Tapping a
 * marker, or stepping with the panel's previous and next buttons, goes through selectMarker. It
 * uses the marker's position in the markers list as the index into the presenter's data. The
 * presenter is only initialized once the map is ready, so track callbacks find googleMap and the
 * icons already set.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.presentation.base.heartrate.GpsTrackPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.view.BatteryView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * show track on google map
 */
public class MapTrackGoogleActivity extends BaseActivity {

    public static final String TAG = MapTrackGoogleActivity.class.getSimpleName();

    private RelativeLayout toolbarLayout;
    private TextView toolbarTitleView;
    private ImageView backButton;
    private ImageView chooseDateButton;
    private MapView mapView;
    private TextView timeTextView;

    /**
     * Built in onCreate from the inflated layout; callbacks still check it for null before use.
     */
    private BottomPanel bottomPanel;

    // google map
    private GoogleMap googleMap;

    // gps track presenter
    private GpsTrackPresenter presenter;

    // currently selected marker
    private Marker selectedMarker;

    // track line
    private Polyline polyline;

    /**
     * These four icons are created in onMapReady and stay null until then; pointIcon is also used
     * to un-highlight a previously selected marker.
     */
    private BitmapDescriptor pointIcon;
    private BitmapDescriptor pointHiliteIcon;
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;

    /**
     * Markers in the order showTrackPoint added them; a marker's position here is passed to
     * presenter.getGpsData, so this order must match the presenter's point order.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Holds at most the two newest points; the first drawTrack call builds the polyline from it.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    /**
     * Read only in drawTrack when the polyline is first created, so changing them later does not
     * restyle a line already drawn.
     */
    private int polylineColor = 0xAAD33CFF;
    private int polylineWidth = 12;

    /**
     * Wraps the detail panel views and fills them for one selected point; its buttons' listeners
     * are replaced on every bind.
     */
    class BottomPanel {
        private LinearLayout bottomLayout;
        private ImageView locationTypeIcon;
        private TextView locationTypeDesc;
        private ImageView electricityIcon;
        private BatteryView batteryView;
        private ImageView closeButton;
        private TextView timeText;
        private ImageView previousButton;
        private TextView addrText;
        private ImageView nextButton;

        BottomPanel(View view) {
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            locationTypeIcon = (ImageView) view.findViewById(R.id.location_type_view);
            locationTypeDesc = (TextView) view.findViewById(R.id.location_type_desc_view);
            electricityIcon = (ImageView) view.findViewById(R.id.electricity_view);
            batteryView = (BatteryView) view.findViewById(R.id.battery_view);
            closeButton = (ImageView) view.findViewById(R.id.close_view);
            timeText = (TextView) view.findViewById(R.id.bottom_time_view);
            previousButton = (ImageView) view.findViewById(R.id.previous_view);
            addrText = (TextView) view.findViewById(R.id.addr_view);
            nextButton = (ImageView) view.findViewById(R.id.next_view);
        }

        private void clearAddress() {
            addrText.setText("");
        }

        /**
         * Called from selectMarker with the point's data and its marker index. The index is
         * captured by the previous and next listeners set below, so each bind rewires them for the
         * newly shown point.
         */
        private void bind(GpsDataShowModel gpsDataViewModel, final int index) {
            // 先清空位置
            clearAddress();
            // Values 0 to 5 each set an icon and label; any other value leaves whatever the
            // previous bind showed.
            int type = gpsDataViewModel.getGpsQuality();
            if(type == 1) { // GPS类型
                locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_gps);
                locationTypeDesc.setText("GPS");
            } else {
                if (type == 0) { // LBS
                    locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                    locationTypeDesc.setText("LBS");
                } else if (type == 2 || type == 3) { // WIFI
                    locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                    locationTypeDesc.setText("WIFI");
                } else if (type == 4) { // WIFI
                    locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                    locationTypeDesc.setText("WIFI");
                } else if(type == 5) { // LBS+
                    locationTypeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
                    locationTypeDesc.setText("LBS+");
                }
            }

            int electricity = gpsDataViewModel.getElectricity();
            batteryView.setProgressWithColor(electricity);

            // The calc time is treated as seconds and scaled to milliseconds, then formatted in
            // the device's default time zone.
            long time = gpsDataViewModel.getCalcTime();
            String strTime = DateFormatUtils.format(time * 1000, "yyyy-MM-dd HH:mm:ss");
            timeText.setText(strTime);

            double latitude = gpsDataViewModel.getLatitude();
            double longitude = gpsDataViewModel.getLongitude();
            // The address text was cleared above so the previous point's address does not remain
            // while this lookup is pending.
            presenter.queryLocation(latitude, longitude);

            // 关闭详细信息界面
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomLayout.setVisibility(View.GONE);
                }
            });

            // 上一个定位点
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is the first point, so there is nothing before it to step to.
                    if (index != 0) {
                        Marker marker = markers.get(index - 1);
                        selectMarker(marker);
                    }
                }
            });

            // 下一个定位点
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 5 markers the last index is 4; pressing next on index 4 does nothing,
                    // while on index 3 it selects markers.get(4).
                    int total = markers.size();
                    if (index != total - 1) {
                        Marker marker = markers.get(index + 1);
                        selectMarker(marker);
                    }
                }
            });
        }
    }

    /**
     * Receives the presenter's calls; each method guards against views or the map not being ready
     * yet.
     */
    private GpsTrackPresenter.GpsTrackView viewListener = new GpsTrackPresenter.GpsTrackView() {

        // When show is true the today string resource is appended to the given text.
        @Override
        public void showTrackStatus(String text, boolean show) {
            if (timeTextView != null) {
                String msg;
                if (show) {
                    msg = text + getString(R.string.hbx_map_track_today);
                } else {
                    msg = text;
                }
                timeTextView.setText(msg);
            }
        }

        @Override
        public void showTrackTitle(int titleId) {
            if(toolbarTitleView != null) {
                toolbarTitleView.setText(titleId);
            }
        }

        // Errors are written into the address line of the bottom panel rather than shown as a
        // toast.
        @Override
        public void showTrackError(String error) {
            if (bottomPanel != null) {
                bottomPanel.addrText.setText(error);
            }
        }

        // pointType 0 marks the start, 2 the end, and any other value a middle point. Nothing is
        // drawn until onMapReady has set googleMap, and a call that arrives earlier is dropped.
        @Override
        public void showTrackPoint(GpsDataShowModel data, int pointType, int index) {
            if (googleMap != null) {

                double latitude = data.getLatitude();
                double longitude = data.getLongitude();
                final LatLng point = new LatLng(latitude, longitude);
                // 默认图标
                Marker overlay;
                // The camera is moved to the start point so the track begins in view.
                if (pointType == 0) {
                    MarkerOptions options = new MarkerOptions().position(point).icon(startIcon);
                    overlay = googleMap.addMarker(options);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
                } else if (pointType == 2) {
                    MarkerOptions options = new MarkerOptions().position(point).icon(endIcon);
                    overlay = googleMap.addMarker(options);
                } else {
                    // Middle points are anchored at the icon's centre, whereas start and end keep
                    // the default anchor.
                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(point).icon(pointIcon);
                    overlay = googleMap.addMarker(options);
                }
                // Added before drawing so the marker's index lines up with its data index for
                // selectMarker.
                markers.add(overlay);

                // Example: after points p0 and p1 the list is [p0, p1]; when p2 arrives p0 is
                // dropped, giving [p1, p2].
                if (trackPoints.size() < 2) {
                    trackPoints.add(point);
                } else {
                    // keep only the last two points in the list
                    trackPoints.remove(0);
                    trackPoints.add(point);
                }

                // A single point has no segment yet. After the start point, drawTrack either builds
                // the line from [p0, p1] or appends the new point.
                if (pointType != 0) {
                    drawTrack(trackPoints, point);
                }

            }
        }

        // Highlighting and selecting add a marker exactly as showTrackPoint does; no separate
        // highlight icon is used here.
        @Override
        public void highlightTrackPoint(GpsDataShowModel data, int pointType, int index) {
            showTrackPoint(data, pointType, index);
        }

        @Override
        public void selectTrackPoint(GpsDataShowModel data, int pointType, int index) {
            showTrackPoint(data, pointType, index);
        }

        @Override
        public void showTrackList(List<GpsDataShowModel> gpsLocationDatas) {
            throw new RuntimeException("Not implement already");
        }

        // Resets every piece of shared track state. Setting polyline to null makes the next
        // drawTrack call create a fresh line instead of appending to one that googleMap.clear has
        // already removed.
        @Override
        public void showTrackEmpty() {
            if (googleMap != null) {
                googleMap.clear();
            }
            if (trackPoints != null) {
                trackPoints.clear();
            }
            if (markers != null) {
                markers.clear();
            }
            selectedMarker = null;
            if (bottomPanel != null) {
                bottomPanel.bottomLayout.setVisibility(View.GONE);
            }
            polyline = null;
        }

        // A position of exactly 0,0 is taken as no location and leaves the camera where it is; any
        // other point is centred at zoom level 13.
        @Override
        public void showTrackLocation(double latitude, double longitude) {
            if (mapView != null && googleMap != null) {
                if (latitude != 0 || longitude != 0) {
                    LatLng src = new LatLng(latitude, longitude);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(src, 13));
                }
            }
        }

        @Override
        public void hideTrackLoading() {
            finish();
        }

        // Playback start and stop map to showing and hiding the progress dialog inherited from
        // BaseActivity.
        @Override
        public void startPlayback() {
            showProgressDialog();
        }

        @Override
        public void stopPlayback() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence msg) {
            MapTrackGoogleActivity.this.showToast(msg);
        }

        @Override
        public void showMessage(@StringRes int resId) {
            MapTrackGoogleActivity.this.showToast(resId);
        }
    };

    /**
     * The order matters: the presenter needs viewListener, and initMap needs mapView, which
     * initViews looks up. BaseActivity must also set up its own state before the content view is
     * set.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        View view = View.inflate(this, R.layout.activity_map_track_google, null);
        setContentView(view);

        bottomPanel = new BottomPanel(view);

        // The map-specific data source is built from the application context so it does not hold
        // on to this activity.
        presenter = new GpsTrackPresenter(viewListener, 1,
                new LocationRepositoryImpl(getApplicationContext()));
        initToolbar();
        initViews();
        initMap(icicle);
    }

    /**
     * Only runs when fine location permission is granted. It registers a test GPS provider, adds a
     * highlighted marker on every update, and then pushes the same fixed location to that provider
     * every 500 ms from a background thread.
     */
    private void startMockLocation() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // The trailing arguments are the provider's power requirement and accuracy class.
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                    false, // not requires network
                    true, // requires satellite
                    false, // not requires cell
                    false, // no monetary cost
                    true, // support altitude
                    true,// support  speed
                    true,   // support bearing
                    0,
                    5
            );
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);

            // Zero minimum time and distance request every update the provider reports; the
            // callback reads googleMap, so it needs the map to be ready.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions options = new MarkerOptions().position(point).icon(pointHiliteIcon);
                    googleMap.addMarker(options);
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

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Location loc = new Location(LocationManager.GPS_PROVIDER);
                        loc.setTime(System.currentTimeMillis());
                        loc.setLatitude(25.038970);
                        loc.setLongitude(121.512692);
                        loc.setAltitude(2);
                        loc.setAccuracy(3);
                        try {
                            // Looked up by reflection each time; if the method is missing or the
                            // call fails, the exception is printed and the location is still
                            // pushed.
                            Method locationJellyBeanFixMethod = Location.class.getMethod("makeComplete");
                            if(locationJellyBeanFixMethod != null){
                                locationJellyBeanFixMethod.invoke(loc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, loc);
                    }
                }
            }).start();
        }
    }

    /**
     * MapView needs the host's lifecycle events forwarded to it; onResume, onPause, onDestroy and
     * onSaveInstanceState each pass theirs on.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is reset before the map view is torn down; an exception from
        // mapView.onDestroy is printed and not rethrown.
        presenter.reset();
        try {
            mapView.onDestroy();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initToolbar() {
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        toolbarTitleView = (TextView) findViewById(R.id.toolbar_title_tv);
        backButton = (ImageView) findViewById(R.id.toolbar_menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        timeTextView = (TextView) findViewById(R.id.time_tv);
        chooseDateButton = (ImageView) findViewById(R.id.toolbar_menu_choose_date);
        mapView = (MapView) findViewById(R.id.map_view);
    }

    /**
     * Attached only from onMapReady, so the date button does nothing until the map exists.
     */
    private void setupDateChooser() {
        chooseDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getApplicationContext(), R.layout.long_choose_date_dialog, null);
                // The picker opens on the presenter's current calendar, so it shows the date of
                // the track being displayed.
                Calendar calendar = presenter.getCalendar();
                final WheelDatePicker picker = (WheelDatePicker) view.findViewById(R.id.date_picker);
                picker.setCalendar(calendar);
                picker.setWheelMargin(100);

                ViewHolder viewHolder = new ViewHolder(view);
                DialogPlus dialog = DialogPlus.newDialog(MapTrackGoogleActivity.this)
                        .setContentHolder(viewHolder)
                        .setHeader(R.layout.long_dialog_header)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int viewId = view.getId();
                                // Confirming sets the date on the presenter and then reloads the
                                // data; both must run, because queryByDate alone is followed here
                                // by an explicit loadGpsData.
                                if (viewId == R.id.sure_layout) {
                                    int year = picker.getYear();
                                    int month = picker.getMonth();
                                    int day = picker.getDay();
                                    presenter.queryByDate(year, month, day);
                                    presenter.loadGpsData();
                                    dialog.dismiss();
                                } else if (viewId == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        }).create();
                dialog.show();
            }
        });

    }

    /**
     * Must run after initViews has assigned mapView, and receives the same saved state that
     * onCreate got.
     */
    private void initMap(final Bundle savedInstanceState) {
        MapsInitializer.initialize(this);
        mapView.onCreate(savedInstanceState);
        // Runs asynchronously; everything that needs the map, including presenter.initialize,
        // happens inside the callback.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_violet_point);
                pointHiliteIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_violet_point_hilite);
                startIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_start_point);
                endIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_end_point);

                googleMap.getUiSettings().setZoomControlsEnabled(true);

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        selectMarker(marker);
                        // Returning true consumes the click, so the map's default marker handling
                        // does not run and selectMarker alone moves the camera.
                        return true;
                    }
                });
                setupDateChooser();
                presenter.initialize(savedInstanceState);
            }
        });
    }

    /**
     * Looks up the tapped marker's data by its list position, swaps highlight icons, centres the
     * camera on the point and fills the bottom panel. If getGpsData returns null nothing changes.
     */
    private void selectMarker(final Marker marker) {
        int index = markers.indexOf(marker);
        final GpsDataShowModel select = presenter.getGpsData(index);
        if (select != null) {
            // selectedMarker is only ever set to a middle point, so resetting it to pointIcon
            // never overwrites a start or end icon.
            if (selectedMarker != null) {
                selectedMarker.setIcon(pointIcon);
            }
            int total = markers.size();
            // Example: with 5 markers only indices 1, 2 and 3 are highlighted; selecting index 0
            // or 4 still opens the panel but leaves selectedMarker unchanged.
            if (index != 0 && index != total - 1) {
                // start point and end point can not be highlight
                marker.setIcon(pointHiliteIcon);
                selectedMarker = marker;
            }
            double latitude = select.getLatitude();
            double longitude = select.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            if (bottomPanel != null) {
                bottomPanel.bottomLayout.setVisibility(View.VISIBLE);
                bottomPanel.bind(select, index);
            }
        }
    }

    /**
     * The first call creates the polyline from all of trackPoints, normally [start, second point].
     * Later calls ignore the list and append only currTarget to the existing line.
     */
    private void drawTrack(List<LatLng> trackPoints, LatLng currTarget) {
        if (polyline == null) {
            PolylineOptions options = new PolylineOptions()
                    .width((float) polylineWidth)
                    .color(polylineColor)
                    .addAll(trackPoints);
            polyline = googleMap.addPolyline(options);
        } else {
            // The point list is extended and handed back through setPoints, which is the call that
            // updates the line drawn on the map.
            final List<LatLng> points = polyline.getPoints();
            points.add(currTarget);
            polyline.setPoints(points);
        }
    }

}
