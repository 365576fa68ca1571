/*
 * Lets the user place a circular area on a Google Map and edit its name, address and notify type,
 * with a presenter deciding the values and this activity drawing them. onCreate builds the
 * presenter and binds the views. Listeners are attached only after the map is ready, and then the
 * intent extras are handed to the presenter. The presenter calls back through viewCallback, which
 * fills text views and draws the fence: a filled circle, a draggable edge handle, a center-to-edge
 * line, a distance label and a small edge dot. centerPoint, edgePoint, labelPoint and minPoint are
 * computed once by initFence and then shifted together, and every fence drawing reads them.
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

import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.SafeAreaRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.lyutils.SafeAreaHelper2;
import com.android.longcos.watchphone.presentation.base.MapLocationPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.SafeAreaEditPresenter;
import com.android.cydetra.watchphone.presentation.ui.heartrate.AreaPickerDialog;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.ec.a.format.CoordinateTransform;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cydetra.business.watchsdk.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class SafeAreaAddGoogleNetActivity extends BaseActivity {

    public static final String TAG = SafeAreaAddGoogleNetActivity.class.getSimpleName();

    /**
     * Intent extra keys read by loadIntentData: EXTRA_ENTITY holds a serialized SafeAreaNetBean,
     * and EXTRA_IS_ADD holds a boolean that defaults to true when absent.
     */
    public static final String EXTRA_ENTITY = "ENTITY";
    public static final String EXTRA_IS_ADD = "isAdd";

    private Toolbar toolbar;
    private View searchBarLayout;
    private View searchCancelView;
    private EditText searchEditText;
    private View normalContainer;
    private ListView searchResultList;

    private View toolbarLayout;
    private ImageView arrowImage;
    private View topContentLayout;

    private LinearLayout searchLayout;
    private TextView searchText;
    private EditText nameEdit;
    private LinearLayout notifyTypeLayout;
    private TextView notifyTypeText;
    MapView mapView;
    private GoogleMap map;
    private Marker centerMarker;
    private Circle searchCircle;  //半径范围

    private View bottomContentLayout;
    private ListView poiList;
    private View closeBottomView;

    private SafeAreaEditPresenter presenter;

    /**
     * parseColor reads eight hex digits as ARGB, so the leading byte 0x46 is the alpha and the
     * area fill stays translucent over the map; the stroke color has six digits and is opaque.
     */
    private int fillColor = Color.parseColor("#467fa87f");
    private int strokeColor = Color.parseColor("#8b8484");
    private int strokeWidth = 2;

    private BitmapDescriptor pointIcon;
    private BitmapDescriptor circleIcon;  // 边点圆
    private BitmapDescriptor textIcon; // 距离文本

    /**
     * Small filled circle drawn on edgePoint. Its radius is rescaled on every drawFence so it
     * keeps a fixed on-screen size at any zoom.
     */
    private Circle edgeCircle;  // 缩放控制的圆点

    private Polyline radiusLine;  // 半径线
    private Marker distanceMarker; // 距离文本

    /**
     * edgePoint is also where the draggable handle sits. minPoint lies on the same screen row as
     * the center, at the presenter's minimum radius, and the handle snaps there when dragged too
     * close.
     */
    private LatLng centerPoint, edgePoint, labelPoint, minPoint;    //中心点，圆上一点，文本坐标点, 最小半径点
    /**
     * Stays true until initFence computes the four points; moveFence and shiftFence use it to
     * choose between initializing and translating.
     */
    private boolean firstFix = true;  // 第一次进入， 需要计算相关的点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area_add_google_net);

        // The presenter must exist before initMap, because the map-ready callback and its
        // listeners call it directly.
        presenter = new SafeAreaEditPresenter(getApplicationContext(), viewCallback,
                new SafeAreaRepositoryImpl(getApplicationContext()), new LocationRepositoryImpl(getApplicationContext()));
        initToolbar();
        initViews();

        // initMap forwards savedInstanceState to mapView.onCreate, so map state saved in
        // onSaveInstanceState is restored here.
        initMap(savedInstanceState);
    }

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
        // mapView.onDestroy is wrapped so an exception thrown while tearing down the map is only
        // printed and does not break activity destruction.
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Required by MapView: the host must forward its lifecycle calls, including saved state,
        // or the map loses its camera across recreation.
        mapView.onSaveInstanceState(outState);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeAreaAddGoogleNetActivity.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_safe_area_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the R.id.sure item saves; true is returned for every item, so all menu
                // clicks count as handled.
                if (item.getItemId() == R.id.sure) {
                    onSaveClick();
                }
                return true;
            }
        });
    }

    private void initViews() {
        // top
        searchBarLayout = findViewById(R.id.top_search_bar_layout);
        searchCancelView = findViewById(R.id.top_search_bar_cancel_view);
        searchEditText = findViewById(R.id.top_search_bar_et);
        normalContainer = findViewById(R.id.normal_container_layout);
        searchResultList = findViewById(R.id.search_result_lv);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        arrowImage = findViewById(R.id.in_view);
        topContentLayout = findViewById(R.id.top_content_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchText = findViewById(R.id.search_tv);
        nameEdit = findViewById(R.id.name_et);
        notifyTypeLayout = findViewById(R.id.notify_type_layout);
        notifyTypeText = findViewById(R.id.notify_type_tv);

        // map
        mapView = findViewById(R.id.map_view);

        // bottom
        bottomContentLayout = findViewById(R.id.bottom_content_layout);
        poiList = findViewById(R.id.poi_lv);
        closeBottomView = findViewById(R.id.close_bottom_view);
    }

    /**
     * Presenter 的视图回调
     */
    private MapLocationPresenter.View2 viewCallback = new MapLocationPresenter.View2() {
        @Override
        public void showMessageRes(@StringRes int id) {
            showToastRes(id);
        }

        @Override
        public void showMessage(CharSequence message) {
            SafeAreaAddGoogleNetActivity.this.showToast(message);
        }

        @Override
        public void showName(String name) {
            if (nameEdit != null) {
                nameEdit.setText(name);
            }
        }

        @Override
        public void showAddress(String addr) {
            if (searchText != null) {
                searchText.setText(addr);
            }
        }

        @Override
        public void showNotifyType(String desc) {
            if (notifyTypeText != null) {
                notifyTypeText.setText(desc);
            }
        }

        @Override
        public void selectPosition(int position) {

        }

        @Override
        public void moveToLocation(double lat, double lng) {
            // Every fence and camera callback checks map because the presenter may call back
            // before getMapAsync has delivered the GoogleMap.
            if (mapView != null && map != null) {
                // A position of exactly (0, 0) is treated as no known location and handed to
                // locateCurrent instead of moving the camera there.
                if (lat == 0 && lng == 0) {
                    locateCurrent();
                } else {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
                    map.moveCamera(update);
                }
            }
        }

        @Override
        public void zoomMap(float delta) {
            if (mapView != null && map != null) {
                // zoomTo sets an absolute zoom level, so the argument replaces the current zoom
                // rather than being added to it: 15 means zoom level 15 whatever the previous zoom
                // was.
                CameraUpdate update = CameraUpdateFactory.zoomTo(delta);
                map.moveCamera(update);
            }
        }

        @Override
        public void showFence(double lat, double lng, int radius) {
            if (mapView != null && map != null) {
                LatLng point = new LatLng(lat, lng);
                // moveFence must run before drawFence, because drawFence reads edgePoint and
                // labelPoint; on the first call moveFence computes them through initFence.
                SafeAreaAddGoogleNetActivity.this.moveFence(point, radius);
                drawFence(point, radius);
            }
        }

        @Override
        public void changeFenceRadius(int radius) {
            if (mapView != null && map != null) {
                // Needs centerPoint and edgePoint to exist already, so a showFence or
                // updateFenceCenter call must come first. The label is re-centered on the segment
                // before drawing with the new radius.
                updateLabelPoint();
                drawFence(centerPoint, radius);
            }
        }

        @Override
        public void showMarker(double lat, double lng) {
            if (mapView != null && map == null) {

            }
        }

        @Override
        public void updateFenceCenter(double lat, double lng, int radius) {
            if (mapView != null && map != null) {
                LatLng point = new LatLng(lat, lng);
                // Same order as showFence: shiftFence updates or initializes the shared points,
                // then drawFence draws them.
                shiftFence(point, radius);
                drawFence(point, radius);
            }
        }

        @Override
        public void showProgress() {
            showLoadingDialog();
        }

        @Override
        public void hideProgress() {
            dismissLoadingDialog();
        }

        @Override
        public void close() {
            SafeAreaAddGoogleNetActivity.this.finish();
        }

        // Each shape is created on first use and moved afterwards, except radiusLine, which is
        // removed and re-added on every call. Example: radius 300 gives a 300 m circle around ll,
        // the handle and edge dot at edgePoint, a line from ll to edgePoint, and a label reading
        // "300m" at labelPoint.
        private void drawFence(LatLng ll, int radius) {
            // 绘制地理位置半径圆
            if (searchCircle == null) {
                // The circle radius is in meters on the ground, so it scales with zoom, unlike
                // edgeCircle.
                searchCircle = map.addCircle(new CircleOptions().center(ll)
                        .radius((double) radius).strokeColor(strokeColor).fillColor(fillColor).strokeWidth((float) strokeWidth));
            } else {
                searchCircle.setCenter(ll);
                searchCircle.setRadius((double) radius);
            }
            // 绘制边点圆, 重新指定位置
            if (centerMarker == null) {
                // Despite its name this marker is the draggable edge handle placed at edgePoint.
                // onMarkerDrag recognizes it by id to change the radius.
                centerMarker = map.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(edgePoint)
                        .snippet("right")
                        .icon(circleIcon)
                        .draggable(true));
            } else {
                centerMarker.setPosition(edgePoint);
            }
            // The old line is removed before a new one is added; without that, each redraw would
            // leave another line on the map.
            if (radiusLine != null) {
                radiusLine.remove();
            }
            radiusLine = map.addPolyline(new PolylineOptions()
                    .add(ll, edgePoint)
                    .width(10f)
                    .geodesic(true)
                    .color(Color.argb(255, 1, 1, 1)));
            //画文本
            String distance = Integer.toString(radius) + "m";
            // The label is a transparent-icon marker whose title carries the distance.
            // showInfoWindow is called on both paths so the new title is shown after each redraw.
            if (distanceMarker == null) {
                distanceMarker = map.addMarker(new MarkerOptions()
                        .position(labelPoint)
                        .anchor(0.5f, 0.5f)
                        .icon(textIcon)
                        .title(distance));
                distanceMarker.showInfoWindow();
            } else {
                distanceMarker.setPosition(labelPoint);
                distanceMarker.setTitle(distance);
                distanceMarker.showInfoWindow();
            }

            //画出边角的圆
            float bx = 18; //18*2 直径
            // Converts an 18 px screen radius to meters at the current zoom. At 2 m per pixel this
            // gives 36 m, which shows as a dot about 36 px across.
            double radius2 = bx * getMetersPerPixel();
            if (edgeCircle == null) {
                edgeCircle = map.addCircle(new CircleOptions()
                        .center(edgePoint)
                        .radius(radius2)
                        .zIndex(100f)
                        .strokeColor(strokeColor)
                        .fillColor(strokeColor)
                        .strokeWidth((float) strokeWidth));
            } else {
                edgeCircle.setCenter(edgePoint);
                edgeCircle.setRadius(radius2);
            }
        }

    };

    /**
     * Runs only from the map-ready callback, so the presenter receives the entity and add flag
     * only once the map can draw. Without an intent the entity is null and isAdd is true.
     */
    private void loadIntentData() {
        SafeAreaNetBean entity = null;
        boolean isAdd = true;
        if (getIntent() != null) {
            entity = (SafeAreaNetBean) getIntent().getSerializableExtra(EXTRA_ENTITY);
            isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, true);
        }
        presenter.saveSafeArea(entity, isAdd);
    }

    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        // MapsInitializer is called before the MapView is created so that factories such as
        // BitmapDescriptorFactory can be used in onMapReady.
        MapsInitializer.initialize(this);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // The icons are built here, not in onCreate, because BitmapDescriptorFactory is
                // used only after the map is ready.
                pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_fence_map_point);
                circleIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_fence_circle);
                textIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_transparent_text_marker);
                map.getUiSettings().setZoomControlsEnabled(true);
                // Every camera move sends the new target to the presenter in a fixed order:
                // centerMap, then loadMap, then addMarker.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        LatLng target = cameraPosition.target;
                        presenter.centerMap(target.latitude, target.longitude);
                        presenter.loadMap();
                        presenter.addMarker(target.latitude, target.longitude);
                    }
                });

                // Only onMarkerDrag acts; the start and end callbacks are empty, so the radius
                // follows the handle continuously during the drag.
                map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        // Only a drag of centerMarker (the edge handle) changes the radius; it is
                        // matched by comparing getId() of both markers.
                        if (TextUtils.equals(centerMarker.getId(), marker.getId())) {
                            // edgePoint follows the raw drag position first; the minimum check
                            // below may replace it with minPoint.
                            LatLng newLL = marker.getPosition();
                            edgePoint = newLL;

                            // 半径不能小于最小值
                            double distance = CoordinateTransform.getDistance(centerPoint.latitude, centerPoint.longitude, newLL.latitude, newLL.longitude);
                            // presenter.getMapType() serves as the minimum radius in meters.
                            // Example: with a minimum of 100, dragging to 60 m sets distance to
                            // 100 and snaps the handle and edgePoint back to minPoint.
                            int minMeters = presenter.getMapType();
                            if (distance < minMeters) {
                                distance = minMeters;
                                marker.setPosition(minPoint);
                                edgePoint = minPoint;
                            }

                            // The edge dot is moved to newLL, the unclamped drag position.
                            if (edgeCircle != null) {
                                edgeCircle.setCenter(newLL);
                            }
                            // The cast truncates the distance, so 123.7 m becomes a radius of 123.
                            // The presenter then calls changeFenceRadius, which redraws the fence.
                            presenter.changeRadius((int) distance);
                            presenter.pauseMap();
                        }
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {

                    }
                });

                // Listeners and intent data are set up only once the map exists, so view clicks
                // before the map is ready do nothing.
                initListeners();
                loadIntentData();
            }
        });
    }

    private void initListeners() {
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBar(false);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called for every text change, including the setText calls in showSearchBar, so
                // clearing the field also runs search with an empty key.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar area toggles the top panel based on its current visibility.
                if (topContentLayout.getVisibility() == View.GONE) {
                    showTopContent(true);
                } else {
                    showTopContent(false);
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Hides only the bottom panel and leaves the top panel unchanged.
        closeBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomContentLayout.setVisibility(View.GONE);
            }
        });

        notifyTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AreaPickerDialog picker = new AreaPickerDialog(SafeAreaAddGoogleNetActivity.this);
                // The picker is preselected with presenter.getZoomLevel(). On confirm, the chosen
                // item's type is written back through setZoomLevel, so those two calls carry the
                // notify type value.
                picker.setSelectedType(presenter.getZoomLevel());
                ViewHolder holder = new ViewHolder(picker.getView());
                DialogPlus.newDialog(SafeAreaAddGoogleNetActivity.this)
                        .setContentHolder(holder)
                        .setHeader(R.layout.long_dialog_header)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(true)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                if (id == R.id.sure_layout) {
                                    // On confirm, the label goes straight into notifyTypeText and
                                    // the numeric type goes to the presenter, so the view updates
                                    // without waiting for a presenter callback.
                                    SafeAreaHelper2.SafeAreaItem item = picker.getSelectedItem();
                                    String contentDesc = item.getLabel();
                                    int contentCode = item.getType();
                                    if (SafeAreaAddGoogleNetActivity.this.notifyTypeText != null) {
                                        SafeAreaAddGoogleNetActivity.this.notifyTypeText.setText(contentDesc);
                                    }
                                    presenter.setZoomLevel(contentCode);
                                    dialog.dismiss();
                                } else if (id == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    public void locateCurrent() {

    }

    /**
     * The top and bottom panels never stay open together: showing the top panel hides the bottom
     * one, and the arrow icon shows which state the top panel is in.
     */
    private void showTopContent(boolean isShow) {
        if (isShow) {
            topContentLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.hbx_arrow_down_float);
            bottomContentLayout.setVisibility(View.GONE);
        } else {
            topContentLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.hbx_arrow_up_float);
        }
    }

    /**
     * Showing the bottom panel closes the top panel through showTopContent(false), which also
     * resets the arrow.
     */
    private void showBottomContent(boolean isShow) {
        if (isShow) {
            bottomContentLayout.setVisibility(View.VISIBLE);
            showTopContent(false);
        } else {
            bottomContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the toolbar and normal content for the search bar and results. The field is prefilled
     * with the current address on open and cleared on close.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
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

    private void openSearch() {
    }

    private void refreshPoi() {

    }

    protected void search(String key) {
    }

    protected void clearSearchResult() {
    }

    /**
     * Saving reads the current name and address text and passes both to presenter.searchAddress;
     * the fence geometry stays with the presenter.
     */
    private void onSaveClick() {
        String name = nameEdit.getText().toString();
        String addr = searchText.getText().toString();
        presenter.searchAddress(name, addr);
    }

    /**
     * 获取当前中心点的像素坐标
     *
     * @return int[] {x, y}
     */
    private int[] getCenterScreenPoint() {
        // Projects the geographic point under the map view's center back to screen pixels, which
        // gives the base point for the 50 px offset in getMetersPerPixel.
        Point point = map.getProjection().toScreenLocation(getCenterLatLng());
        return new int[]{point.x, point.y};
    }

    /**
     * Measures scale near the map center: it projects a point 50 px right of the center, takes the
     * ground distance with Location.distanceBetween, and divides by 50. Example: 100 m over 50 px
     * gives 2 m per pixel.
     */
    public float getMetersPerPixel() {
        LatLng ll = getCenterLatLng();
        int[] points = getCenterScreenPoint();

        LatLng offsetLatLng = map.getProjection().fromScreenLocation(new Point(points[0] + 50, points[1]));

        float[] dis = new float[1];
        Location.distanceBetween(ll.latitude, ll.longitude, offsetLatLng.latitude, offsetLatLng.longitude, dis);

        return dis[0] / 50;
    }

    /**
     * 获取当前中心点的位置
     */
    public LatLng getCenterLatLng() {
        // Center pixel = half the view size plus its X/Y offset. A 1080 px wide view at X 0 gives
        // x = 540, which the projection converts to a LatLng.
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();

        int x = (int) ((right - left) / 2 + mapView.getX());
        int y = (int) ((bottom - top) / 2 + mapView.getY());
        return map.getProjection().fromScreenLocation(new Point(x, y));
    }


    /**
     * After the first call, all four points move by the same latitude and longitude delta, so the
     * radius, handle and label keep their layout. Example: moving the center from (10, 20) to
     * (10.001, 20) adds 0.001 latitude to edgePoint, labelPoint and minPoint.
     */
    private void moveFence(LatLng latLng, int radius) {
        if (firstFix) {
            initFence(latLng, radius);
        } else {
            double offx = latLng.latitude - centerPoint.latitude;
            double offy = latLng.longitude - centerPoint.longitude;
            centerPoint = latLng;
            edgePoint = new LatLng(edgePoint.latitude + offx, edgePoint.longitude + offy);
            labelPoint = new LatLng(labelPoint.latitude + offx, labelPoint.longitude + offy);
            minPoint = new LatLng(minPoint.latitude + offx, minPoint.longitude + offy);
        }
    }

    /**
     * Places the label at the lat/lng midpoint of center and edge. Center (10, 20) and edge (10,
     * 20.004) give a label at (10, 20.002).
     */
    private void updateLabelPoint() {
        double offx = edgePoint.latitude - centerPoint.latitude;
        double offy = edgePoint.longitude - centerPoint.longitude;
        labelPoint = new LatLng(centerPoint.latitude + offx / 2, centerPoint.longitude + offy / 2);
    }

    /**
     * Same translation as moveFence, used for updateFenceCenter: the first call initializes the
     * points and later calls shift them by the center's delta.
     */
    private void shiftFence(LatLng latLng, int radius) {

        if (firstFix) {
            initFence(latLng, radius);
        } else {
            double offx = latLng.latitude - centerPoint.latitude;
            double offy = latLng.longitude - centerPoint.longitude;
            centerPoint = latLng;
            edgePoint = new LatLng(edgePoint.latitude + offx, edgePoint.longitude + offy);
            labelPoint = new LatLng(labelPoint.latitude + offx, labelPoint.longitude + offy);
            minPoint = new LatLng(minPoint.latitude + offx, minPoint.longitude + offy);
        }
    }

    /**
     * Builds the points in screen pixels at the current zoom and converts them back to LatLng. The
     * edge and minimum points lie on the center's row, so the radius line starts out horizontal.
     */
    private void initFence(LatLng latLng, int radius) {
        if (firstFix) {
            firstFix = false;
            float dis = getMetersPerPixel();
            Point point = map.getProjection().toScreenLocation(latLng);
            // Meters to pixels: a radius of 500 at 2 m per pixel puts the edge 250 px right of the
            // center.
            Point point2 = new Point((int) (point.x + radius / dis), point.y);
            LatLng edge = map.getProjection().fromScreenLocation(point2);

            // radius / 2 is integer division before dividing by the scale: 500 gives 250, so at 2
            // m per pixel the label sits 125 px right of the center and 30 px above it.
            Point point3 = new Point((int) (point.x + radius / 2 / dis), point.y - 30);
            LatLng label = map.getProjection().fromScreenLocation(point3);

            // The minimum radius in meters is converted the same way: 100 at 2 m per pixel puts
            // minPoint 50 px right of the center.
            Point point4 = new Point((int) (point.x + (presenter.getMapType() / dis)), point.y);
            minPoint = map.getProjection().fromScreenLocation(point4);

            centerPoint = latLng;
            edgePoint = edge;
            labelPoint = label;

        }
    }
}
