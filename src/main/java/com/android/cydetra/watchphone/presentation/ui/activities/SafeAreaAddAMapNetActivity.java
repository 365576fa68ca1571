/*
 * Lets the user place a circular geofence on an AMap map, give it a name and an alert type, and
 * hand the result to SafeAreaEditPresenter. The presenter works in WGS-84 with x as latitude and y
 * as longitude, and drives this screen through the View2 callbacks. The map, searches and drag
 * handle use GCJ-02, so every handoff between the two goes through CoordinateTransform. Camera
 * moves, handle drags, input-tip picks, POI picks and a one-shot phone fix all feed a new center
 * or radius into the presenter, which answers with showFence, moveFence or showFenceRadius to
 * redraw the overlays. Reverse geocoding a point fills the address text and starts a nearby POI
 * search whose results fill a bottom list. The center, handle, label and edge points are shared
 * state: the first fence call lays them out from screen pixels, and later calls translate them by
 * the center's offset.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.SafeAreaRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.lyutils.SafeAreaHelper2;
import com.android.longcos.watchphone.presentation.base.MapLocationPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.SafeAreaEditPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.heartrate.AreaPickerDialog;
import com.ec.a.format.CoordinateTransform;
import com.cydetra.business.watchsdk.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is a map view, a top form, a bottom POI list and a search bar whose visibility is
 * swapped in code. Map overlays are created on the first draw and then moved in place; the dashed
 * line is the only one rebuilt on every draw.
 */
public class SafeAreaAddAMapNetActivity extends BaseActivity {

    public static final String logTag = SafeAreaAddAMapNetActivity.class.getSimpleName();

    /**
     * Intent key for the boolean passed to the presenter's saveSafeArea; loadIntentData defaults
     * it to true when it is absent.
     */
    public final static String EXTRA_IS_ADD = "isAdd";

    /**
     * Intent key for a serializable SafeAreaNetBean; when it is absent, null is passed to the
     * presenter.
     */
    public final static String EXTRA_ENTITY = "ENTITY";

    /**
     * Font size of the radius label, cast to int when it is passed to TextOptions.fontSize.
     */
    private static final float LABEL_FONT_SIZE = 24;

    /**
     * Fill of the fence circle. strokeColor below is also used as the fill of the touch circle
     * under the drag handle, so that area is drawn solid in the stroke color.
     */
    private int fillColor = Color.parseColor("#467fa87f");

    private int strokeColor = Color.parseColor("#8b8484");

    private int strokeWidth = 2;

    /**
     * Dashed line from the center to the drag handle; it is removed and added again on every draw
     * instead of being moved.
     */
    private Polyline dashedLine;

    private Circle fenceCircle;

    private Marker centerMarker;

    private BitmapDescriptor pointIcon;

    private Text radiusText;

    /**
     * Circle under the drag handle with a fixed on-screen size; its radius in meters is recomputed
     * on each draw, and it is recentered while the handle is dragged.
     */
    private Circle touchCircle;

    private BitmapDescriptor circleIcon;

    /**
     * Fence center in GCJ-02. Together with markerPoint, labelPoint and edgePoint it is set once
     * by initFence and then translated by updateFence or dragFence.
     */
    private LatLng centerPoint;

    /**
     * Position of the draggable handle on the circle's edge; while dragging, its distance from
     * centerPoint is taken as the radius.
     */
    private LatLng markerPoint;

    /**
     * Map position of the radius label, halfway between the center and the handle.
     */
    private LatLng labelPoint;

    /**
     * Point at the minimum radius, to the right of the center on screen when it is laid out; the
     * handle snaps to it when dragged too close to the center.
     */
    private LatLng edgePoint;

    private AMap aMap;

    private GeocodeSearch geocodeSearch;

    /**
     * True until initFence has laid out the points; after that, fence updates translate the
     * existing points instead.
     */
    private boolean isFirstFix = true;

    private Toolbar toolbar;

    private EditText nameEditText;

    private TextView searchText;

    private LinearLayout notifyTypeLayout;

    private TextView notifyTypeText;

    private MapView mapView;

    private View searchBarLayout;

    private EditText searchEditText;

    private View searchCancelView;

    private ListView searchResultList;

    private View normalContainer;

    private BaseItemAdapter<Tip> tipAdapter;

    private View toolbarLayout;

    private View topContentLayout;

    private ImageView inViewArrow;

    private LinearLayout searchLayout;

    private SafeAreaEditPresenter presenter;

    private View closeBottomView;

    private View bottomContentLayout;

    private ListView poiList;

    private BaseItemAdapter<PoiItem> poiAdapter;

    /**
     * Makes showBottomPanel ignore the first POI result whether or not it has items, so the panel
     * stays as it is for that search. Those results still go into the list through showPois.
     */
    private boolean skipNextBottomShow = true;

    private AMapLocationClient locationClient;

    /**
     * Fills the search-result list with input tips. A reply with any code other than 1000 is
     * dropped, and the list keeps its earlier items.
     */
    private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tips, int code) {
            if (code == 1000) {
                showTips(tips);
            }
        }
    };

    /**
     * Handles nearby POIs found after a reverse geocode: a non-empty page opens the bottom panel,
     * an empty one closes it, and the list is refilled either way. A reply with a null query or a
     * code other than 1000 is ignored entirely.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int code) {
            if (code == 1000 && poiResult != null && poiResult.getQuery() != null) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                if (pois != null && !pois.isEmpty()) {
                    showBottomPanel(true);
                } else {
                    showBottomPanel(false);
                }
                showPois(pois);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };
    /**
     * The presenter's view of this screen. Each callback that touches the map returns without
     * doing anything while mapView or aMap is null. Incoming coordinates are converted from WGS-84
     * to GCJ-02 before use.
     */
    private MapLocationPresenter.View2 viewCallback = new MapLocationPresenter.View2() {

        @Override
        public void showName(String name) {
            if (nameEditText != null) {
                nameEditText.setText(name);
            }
        }

        @Override
        public void showAddress(String address) {
            if (searchText != null) {
                searchText.setText(address);
            }
        }

        @Override
        public void showNotifyType(String type) {
            if (notifyTypeText != null) {
                notifyTypeText.setText(type);
            }
        }

        // Does nothing; the radius is shown only by the label that drawFence places on the map.
        @Override
        public void showRadius(int radius) {

        }

        // When both coordinates are exactly 0 the camera is not moved. A one-shot phone fix is
        // requested instead, and its result goes back to the presenter through centerMap.
        @Override
        public void showCenter(double x, double y) {
            if (mapView != null && aMap != null) {
                if (x == 0 && y == 0) {
                    locateOnce();
                } else {
                    double[] gcj = CoordinateTransform.wgs84ToGcj02(x, y);
                    CameraUpdate camera = CameraUpdateFactory.changeLatLng(new LatLng(gcj[0], gcj[1]));
                    aMap.moveCamera(camera);
                }
            }
        }

        @Override
        public void showScale(float z) {
            if (mapView != null && aMap != null) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(z));
            }
        }

        // updateFence must run before drawFence, because drawing reads markerPoint and labelPoint,
        // which the first call derives from the current map scale.
        @Override
        public void showFence(double x, double y, int r) {
            if (mapView != null && aMap != null) {
                double[] gcj = CoordinateTransform.wgs84ToGcj02(x, y);
                LatLng point = new LatLng(gcj[0], gcj[1]);
                updateFence(point, r);
                drawFence(point, r);
            }
        }

        // Redraws around the existing center with the handle where the drag left it, re-centering
        // the label between them first. It needs centerPoint to have been set by an earlier
        // showFence or moveFence.
        @Override
        public void showFenceRadius(int r) {
            if (mapView != null && aMap != null) {
                updateLabelPosition();
                drawFence(centerPoint, r);
            }
        }

        // Works like showFence, except that dragFence leaves edgePoint where it was while the
        // center, handle and label move.
        @Override
        public void moveFence(double x, double y, int r) {
            if (mapView != null && aMap != null) {
                double[] gcj = CoordinateTransform.wgs84ToGcj02(x, y);
                LatLng point = new LatLng(gcj[0], gcj[1]);
                dragFence(point, r);
                drawFence(point, r);
            }
        }

        // Each overlay is created on first use and moved afterwards, so the map holds one fence
        // circle, one handle, one label and one touch circle. The z-indices put the fence at 10,
        // the touch circle at 100 and the handle at 500, which keeps the handle on top.
        private void drawFence(LatLng point, int r) {
            if (fenceCircle == null) {
                fenceCircle = aMap.addCircle(new CircleOptions().zIndex(10).center(point).radius(r)
                                                                .strokeColor(strokeColor)
                                                                .fillColor(fillColor)
                                                                .strokeWidth(strokeWidth));
            } else {
                fenceCircle.setCenter(point);
                fenceCircle.setRadius(r);
            }
            if (centerMarker == null) {
                centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                                                 .position(markerPoint)
                                                                 .snippet("right")
                                                                 .icon(circleIcon)
                                                                 .zIndex(500)
                                                                 .draggable(true));
            } else {
                centerMarker.setPosition(markerPoint);
            }
            if (dashedLine != null) {
                dashedLine.remove();
            }
            dashedLine = aMap.addPolyline(new PolylineOptions().add(point, markerPoint)
                                                               .width(10)
                                                               .setDottedLine(true)
                                                               .setUseTexture(true)
                                                               .geodesic(true)
                                                               .color(Color.argb(255, 1, 1, 1)));
            // The label shows the radius in whole meters, e.g. r = 500 gives "500m".
            String showR = Integer.toString(r) + "m";
            if (radiusText == null) {
                radiusText = aMap.addText(new TextOptions().position(labelPoint)
                                          .text(showR)
                                          .fontSize((int) LABEL_FONT_SIZE));
            } else {
                radiusText.setPosition(labelPoint);
                radiusText.setText(showR);
            }
            // the touch circle around the drag handle spans 18 screen pixels
            float mapScale = getMetersPerPixel();
            // Converted to meters at the current zoom, e.g. 5 m per pixel gives a 90 m radius. The
            // circle grows in meters as the map zooms out and keeps its size on screen.
            double realR = mapScale * 18;
            if (touchCircle == null) {
                touchCircle = aMap.addCircle(new CircleOptions().center(markerPoint).radius(realR)
                                                                .zIndex(100)
                                                                .strokeColor(strokeColor)
                                                                .fillColor(strokeColor)
                                                                .strokeWidth(strokeWidth));
            } else {
                touchCircle.setCenter(markerPoint);
                touchCircle.setRadius(realR);
            }
        }

        // Starts an asynchronous reverse geocode with a 200 m range around the point. The reply
        // arrives in the listener set in initMap, which updates the address text and then searches
        // POIs around the same point.
        @Override
        public void regeocode(double x, double y) {
            if (mapView != null && aMap != null) {
                double[] gcj = CoordinateTransform.wgs84ToGcj02(x, y);
                LatLng point = new LatLng(gcj[0], gcj[1]);
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(point.latitude,
                                                                          point.longitude), 200f,
                                                          "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
            }
        }

        @Override
        public void close() {
            finish();
        }

        @Override
        public void showLoading() {
            showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            dismissLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence message) {
            SafeAreaAddAMapNetActivity.this.showToast(message);
        }

        @Override
        public void showMessage(@StringRes int resId) {
            SafeAreaAddAMapNetActivity.this.showToast(resId);
        }
    };

    /**
     * The presenter is built first because the listeners set up next call it. loadIntentData runs
     * last, so the presenter's first callbacks find the views and the map assigned; earlier, the
     * null checks in View2 would skip their work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area_add_amap_net);
        presenter = new SafeAreaEditPresenter(getApplicationContext(), viewCallback,
                                              new SafeAreaRepositoryImpl(getApplicationContext()),
                                              new LocationRepositoryImpl(getApplicationContext()));
        initToolbar();
        initViews();
        initMap(savedInstanceState);
        initListeners();
        loadIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets the activity's resume, pause, destroy and save events forwarded here;
        // its create event is forwarded in initMap.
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
        // Each teardown is wrapped on its own, so an exception from the map does not stop the
        // location client from being destroyed.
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
            //ignore
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu's confirm item starts the save; every menu click is reported as handled.
        toolbar.inflateMenu(R.menu.hbx_safe_area_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sure) {
                    saveFence();
                }
                return true;
            }
        });
    }

    private void initViews() {
        searchBarLayout = findViewById(R.id.top_search_bar_layout);
        searchCancelView = findViewById(R.id.top_search_bar_cancel_view);
        searchEditText = (EditText) findViewById(R.id.top_search_bar_et);
        normalContainer = findViewById(R.id.normal_container_layout);
        searchResultList = (ListView) findViewById(R.id.search_result_lv);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        inViewArrow = (ImageView) findViewById(R.id.in_view);
        topContentLayout = findViewById(R.id.top_content_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchText = (TextView) findViewById(R.id.search_tv);
        nameEditText = (EditText) findViewById(R.id.name_et);
        notifyTypeLayout = (LinearLayout) findViewById(R.id.notify_type_layout);
        notifyTypeText = (TextView) findViewById(R.id.notify_type_tv);
        mapView = (MapView) findViewById(R.id.map_view);
        bottomContentLayout = findViewById(R.id.bottom_content_layout);
        poiList = (ListView) findViewById(R.id.poi_lv);
        closeBottomView = findViewById(R.id.close_bottom_view);
    }

    private void initListeners() {
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSearchMode(false);
            }
        });
        // Every change to the text starts a new input-tip request, including the changes that
        // switchSearchMode makes with setText.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchTips(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the toolbar toggles the top form; showing the form also hides the bottom POI
        // panel.
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topContentLayout.getVisibility() == View.GONE) {
                    toggleTopPanel(true);
                } else {
                    toggleTopPanel(false);
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSearchMode(true);
            }
        });
        // A tip without a point only updates the address text. A tip with a point also recenters
        // the presenter in WGS-84 and calls locateDevice. Search mode is left in both cases, which
        // also clears the search field.
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Tip item = tipAdapter.getItem(position);
                String name = item.getName();
                searchText.setText(name);
                LatLonPoint point = item.getPoint();
                if (point != null) {
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    double[] wgs84 = CoordinateTransform.gcj02ToWgs84(latLng.latitude, latLng.longitude);
                    presenter.centerMap(wgs84[0], wgs84[1]);
                    presenter.locateDevice();
                }
                switchSearchMode(false);
            }
        });
        // Works like a tip pick, but the POI panel stays open, so the user can try other POIs in
        // turn.
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PoiItem item = poiAdapter.getItem(position);
                String name = item.getTitle();
                searchText.setText(name);
                LatLonPoint point = item.getLatLonPoint();
                if (point != null) {
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    double[] wgs84 = CoordinateTransform.gcj02ToWgs84(latLng.latitude, latLng.longitude);
                    presenter.centerMap(wgs84[0], wgs84[1]);
                    presenter.locateDevice();
                }
            }
        });
        closeBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomContentLayout.setVisibility(View.GONE);
            }
        });
        // Opens a bottom sheet preselected with the presenter's current zoom level. Only the
        // confirm button writes the chosen label and type back; the cancel button just dismisses
        // the sheet.
        notifyTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AreaPickerDialog picker = new AreaPickerDialog(SafeAreaAddAMapNetActivity.this);
                picker.setSelectedType(presenter.getZoomLevel());
                ViewHolder viewHolder = new ViewHolder(picker.getView());
                DialogPlus dialogPlus = DialogPlus.newDialog(SafeAreaAddAMapNetActivity.this)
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
                                                      public void onClick(DialogPlus dialog, View v) {
                                                          int id = v.getId();
                                                          if (id == R.id.sure_layout) {
                                                              SafeAreaHelper2.SafeAreaItem item = picker.getSelectedItem();
                                                              String label = item.getLabel();
                                                              int type = item.getType();
                                                              if (notifyTypeText != null) {
                                                                  notifyTypeText.setText(label);
                                                              }
                                                              // The picked type is stored as the presenter's zoom
                                                              // level, the same value that preselects the picker
                                                              // next time.
                                                              presenter.setZoomLevel(type);
                                                              dialog.dismiss();
                                                          } else if (id == R.id.cancel_layout) {
                                                              dialog.dismiss();
                                                          }
                                                      }
                                                  })
                                                  .create();
                dialogPlus.show();
            }
        });


    }

    /**
     * With no intent the presenter gets a null entity and isAdd true, the same as an intent
     * without extras.
     */
    private void loadIntentData() {
        SafeAreaNetBean areaNetBean = null;
        boolean isAdd = true;
        if (getIntent() != null) {
            areaNetBean = (SafeAreaNetBean) getIntent().getSerializableExtra(EXTRA_ENTITY);
            isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, true);
        }
        presenter.saveSafeArea(areaNetBean, isAdd);
    }

    private void initMap(Bundle bundle) {
        // onCreate is given the saved bundle before getMap is called, so the map can restore its
        // state.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_fence_map_point);
        circleIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_fence_circle);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        // The phone's own location layer and button are off; positions come only from locateOnce
        // and the presenter.
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (com.amap.api.services.core.AMapException e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // Acts only on a successful reply that has a formatted address, and only while
            // searchText exists. It then searches POIs around the queried point, not around the
            // returned address.
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                if (resultCode == 1000 && regeocodeResult != null && regeocodeResult
                        .getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress()
                                                                         .getFormatAddress() != null && searchText != null) {
                    String addressName = regeocodeResult.getRegeocodeAddress()
                                                        .getFormatAddress();
                    searchText.setText(addressName);
                    RegeocodeQuery regeocodeQuery = regeocodeResult.getRegeocodeQuery();
                    if (regeocodeQuery != null) {
                        LatLonPoint point = regeocodeQuery.getPoint();
                        searchPois(point);
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            // Fires after every finished camera move, including moves made by showCenter. Each new
            // target is reported in WGS-84, followed by the presenter calls centerMap, loadMap and
            // clearMap in that order.
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                LatLng target = position.target;
                double[] wgs84 = CoordinateTransform.gcj02ToWgs84(target.latitude,
                                                                  target.longitude);
                presenter.centerMap(wgs84[0], wgs84[1]);
                presenter.loadMap();
                presenter.clearMap();
            }
        });
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            // Only drags of the fence handle count. The radius is the distance in meters from
            // centerPoint to the dragged position, truncated to int when it is passed to the
            // presenter.
            @Override
            public void onMarkerDrag(Marker marker) {
                if (TextUtils.equals(centerMarker.getId(), marker.getId())) {
                    LatLng position = marker.getPosition();
                    markerPoint = position;
                    LatLng center = centerPoint;
                    double r = CoordinateTransform.distanceMeters(center.latitude,
                                                                  center.longitude,
                                                                  position.latitude,
                                                                  position.longitude);
                    // The value from getMapType is used here as the minimum radius in meters.
                    int minRadius = presenter.getMapType();
                    // keep the handle from being dragged inside the minimum radius
                    if (r < minRadius) {
                        // For example, with a minimum of 200 and a drag to 150 m, r becomes 200
                        // and the handle jumps back to edgePoint.
                        r = minRadius;
                        marker.setPosition(edgePoint);
                        markerPoint = edgePoint;
                    }
                    if (touchCircle != null) {
                        touchCircle.setCenter(markerPoint);
                    }
                    presenter.changeRadius((int) r);
                    presenter.pauseMap();
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }
        });
    }

    /**
     * Builds a new client on each call and requests a single high-accuracy fix. A fix with a
     * non-zero error code is dropped; a good one is converted to WGS-84 and passed to the
     * presenter like a search pick. The field keeps only the latest client, and onDestroy releases
     * that one.
     */
    public void locateOnce() {
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            // The SDK refuses to start until the privacy terms are agreed at app start.
            throw new IllegalStateException(e);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() != 0) {
                    return;
                }
                double[] wgs84 = CoordinateTransform.gcj02ToWgs84(aMapLocation.getLatitude(),
                                                                  aMapLocation.getLongitude());
                presenter.centerMap(wgs84[0], wgs84[1]);
                presenter.locateDevice();
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    /**
     * Showing the top form also hides the bottom POI panel; hiding the form leaves the bottom
     * panel as it is.
     */
    private void toggleTopPanel(boolean isShow) {
        if (isShow) {
            topContentLayout.setVisibility(View.VISIBLE);
            inViewArrow.setImageResource(R.drawable.hbx_arrow_down_float);
            bottomContentLayout.setVisibility(View.GONE);
        } else {
            topContentLayout.setVisibility(View.GONE);
            inViewArrow.setImageResource(R.drawable.hbx_arrow_up_float);
        }
    }

    /**
     * Shows or hides the POI panel after a search, except for the first call, which only clears
     * skipNextBottomShow. Showing the panel also collapses the top form.
     */
    private void showBottomPanel(boolean hasDatas) {
        if (skipNextBottomShow) {
            skipNextBottomShow = false;
        } else {
            if (hasDatas) {
                bottomContentLayout.setVisibility(View.VISIBLE);
                toggleTopPanel(false);
            } else {
                bottomContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Search mode swaps the toolbar and form for the search bar and tip list. Entering copies the
     * current address into the search field, leaving clears it, and each setText fires the
     * TextWatcher, so both start an input-tip request.
     */
    private void switchSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            toolbar.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.VISIBLE);
            normalContainer.setVisibility(View.GONE);
            searchEditText.setText(searchText.getText());
        } else {
            toolbar.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            normalContainer.setVisibility(View.VISIBLE);
            searchEditText.setText("");
        }
    }

    /**
     * The adapter is made from the first non-null list and then reused by clearing it and adding
     * items. A null list before that leaves the adapter null; a null list later just empties it.
     */
    private void showTips(List<Tip> tipList) {
        if (tipAdapter == null) {
            if (tipList != null) {
                tipAdapter = new BaseItemAdapter<Tip>(getApplicationContext(),
                                                      R.layout.safe_area_add_net_poi_item,
                                                      tipList) {
                    @Override
                    protected void convert(ViewHolder2 holder, Tip tip) {
                        holder.setText(R.id.addr_tv, tip.getName());
                    }
                };
                if (searchResultList != null) {
                    searchResultList.setAdapter(tipAdapter);
                }
            }
        } else {
            tipAdapter.clear();
            if (tipList != null) {
                tipAdapter.addAll(tipList);
            }
        }
    }

    /**
     * Same lazy handling as showTips, for the bottom POI list.
     */
    private void showPois(List<PoiItem> poiItemList) {
        if (poiAdapter == null) {
            if (poiItemList != null) {
                poiAdapter = new BaseItemAdapter<PoiItem>(getApplicationContext(),
                                                          R.layout.safe_area_add_net_poi_item,
                                                          poiItemList) {
                    @Override
                    protected void convert(ViewHolder2 holder, PoiItem poiItem) {
                        holder.setText(R.id.addr_tv, poiItem.getTitle());
                    }
                };
                if (poiList != null) {
                    poiList.setAdapter(poiAdapter);
                }
            }
        } else {
            poiAdapter.clear();
            if (poiItemList != null) {
                poiAdapter.addAll(poiItemList);
            }
        }
    }

    /**
     * Passes the current name field and address text to the presenter's searchAddress. No checks
     * are made here, so empty fields are passed on as empty strings.
     */
    private void saveFence() {
        String name = nameEditText.getText().toString();
        String address = searchText.getText().toString();
        presenter.searchAddress(name, address);
    }

    /**
     * Each call starts a separate asynchronous request, whose reply goes to inputtipsListener.
     */
    protected void searchTips(String search) {
        InputtipsQuery inputquery = new InputtipsQuery(search, "");
        Inputtips inputTips = new Inputtips(getApplicationContext(), inputquery);
        inputTips.setInputtipsListener(inputtipsListener);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Requests the first page of up to 20 POIs in the listed categories within 2000 m of the
     * point; a null point starts no search.
     */
    protected void searchPois(LatLonPoint point) {
        // Category names separated by "|", used as the type filter of the query.
        String types = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query("", types, "");
        int pageSize = 20;
        query.setPageSize(pageSize);
        query.setPageNum(1);
        if (point != null) {
            PoiSearch poiSearch;
            try {
                poiSearch = new PoiSearch(this, query);
            } catch (com.amap.api.services.core.AMapException e) {
                // The SDK refuses to start until the privacy terms are agreed at app start.
                throw new IllegalStateException(e);
            }
            poiSearch.setOnPoiSearchListener(poiSearchListener);
            poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Screen pixel position of the map center, returned as {x, y} through the map projection.
     */
    private int[] getCenterScreenPoint() {
        Point centerPoint = aMap.getProjection().toScreenLocation(getMapCenter());
        return new int[]{centerPoint.x, centerPoint.y};
    }

    /**
     * 获取每个像素代表的米数
     * convert map scale per pixel to meters per pixel
     *
     * @return 每个像素代表的米数
     */
    public float getMetersPerPixel() {
        // Measures the ground distance to a point 50 pixels right of the center and divides it by
        // 50, e.g. 250 m across 50 px gives 5 m per pixel. The result is logged next to the SDK's
        // own getScalePerPixel.
        LatLng centerLatLng = getMapCenter();
        int[] centerScreen = getCenterScreenPoint();
        LatLng pointLatLng = aMap.getProjection()
                                 .fromScreenLocation(new Point(centerScreen[0] + 50,
                                                               centerScreen[1]));
        float mapCal = 0;
        float[] results = new float[1];
        Location.distanceBetween(centerLatLng.latitude, centerLatLng.longitude, pointLatLng.latitude, pointLatLng.longitude, results);
        mapCal = results[0] / 50;
        Log.d(logTag, "mMap.getScalePerPixel()--" + aMap.getScalePerPixel());
        Log.d(logTag, "calculateMapScale()--" + mapCal);
        return mapCal;
    }

    /**
     * 获取地图中心点的经纬度
     * get map center latlng
     *
     * @return 地图中心点的经纬度
     */
    public LatLng getMapCenter() {
        // The pixel center is the view's x and y plus half its width and height, projected to a
        // map coordinate; e.g. a 1080x1600 view at 0,0 gives pixel 540,800.
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        int centerX = (int) (mapView.getX() + (right - left) / 2);
        int centerY = (int) (mapView.getY() + (bottom - top) / 2);
        LatLng point = aMap.getProjection().fromScreenLocation(new Point(centerX, centerY));
        return point;
    }

    /**
     * After the first call the whole fence is translated: the center's change in latitude and
     * longitude is added to the handle, label and edge points. For example, a center moving from
     * 30.000,120.000 to 30.001,120.002 shifts each of them by 0.001 and 0.002 degrees. r is used
     * only by the first call.
     */
    private void updateFence(LatLng latLng, int r) {
        if (isFirstFix) {
            initFence(latLng, r);
        } else {
            double xOffset = latLng.latitude - centerPoint.latitude;
            double yOffset = latLng.longitude - centerPoint.longitude;
            centerPoint = latLng;
            markerPoint = new LatLng(markerPoint.latitude + xOffset, markerPoint.longitude + yOffset);
            labelPoint = new LatLng(labelPoint.latitude + xOffset, labelPoint.longitude + yOffset);
            edgePoint = new LatLng(edgePoint.latitude + xOffset, edgePoint.longitude + yOffset);
        }
    }

    /**
     * Takes the midpoint of center and handle in degrees, e.g. center 30,120 and handle 30,120.01
     * give a label at 30,120.005.
     */
    private void updateLabelPosition() {
        double xd2 = markerPoint.latitude - centerPoint.latitude;
        double yd2 = markerPoint.longitude - centerPoint.longitude;
        labelPoint = new LatLng(centerPoint.latitude + xd2 / 2, centerPoint.longitude + yd2 / 2);
    }

    /**
     * Applies the same translation as updateFence to the center, handle and label; edgePoint is
     * not moved.
     */
    private void dragFence(LatLng latLng, int r) {
        if (isFirstFix) {
            initFence(latLng, r);
        } else {
            final double xOffset = latLng.latitude - centerPoint.latitude;
            final double yOffset = latLng.longitude - centerPoint.longitude;
            centerPoint = latLng;
            markerPoint = new LatLng(markerPoint.latitude + xOffset, markerPoint.longitude + yOffset);
            labelPoint = new LatLng(labelPoint.latitude + xOffset, labelPoint.longitude + yOffset);
        }
    }

    /**
     * Lays the fence out in screen pixels at the current scale, then projects back to map
     * coordinates. The handle goes r/metersPerPixel pixels right of the center, the label half
     * that far and 30 pixels up, and the edge point minimum/metersPerPixel pixels right. For
     * example, r 500 at 5 m/px puts the handle 100 px right and the label 50 px right, and a
     * minimum of 200 puts the edge point 40 px right. r / 2 is integer division, so 501 gives 250.
     */
    private void initFence(LatLng latLng, int r) {
        if (isFirstFix) {
            isFirstFix = false;
            float metersPerPixel = getMetersPerPixel();
            Projection projection = aMap.getProjection();
            Point point = projection.toScreenLocation(latLng);
            int x = (int) (point.x + r / metersPerPixel);
            int y = point.y;
            Point scrPoint = new Point(x, y);
            LatLng pointLatlng = projection.fromScreenLocation(scrPoint);
            x = (int) (point.x + (r / 2) / metersPerPixel);
            y = point.y - 30;
            scrPoint = new Point(x, y);
            LatLng labelPoint = projection.fromScreenLocation(scrPoint);
            int reallyR = presenter.getMapType();
            x = (int) (point.x + reallyR / metersPerPixel);
            y = point.y;
            scrPoint = new Point(x, y);
            edgePoint = projection.fromScreenLocation(scrPoint);
            centerPoint = latLng;
            markerPoint = pointLatlng;
            this.labelPoint = labelPoint;
        }
    }
}
