/*
 * Shows the current watch's last reported position on a Google MapView and in the text fields
 * below it. GpsLocationPresenter drives the screen through the viewListener callbacks: showLoading
 * clears the map, showGpsData places or moves the single marker and fills the info window, and
 * showMessage(String) receives the resolved address. The presenter is started only inside
 * onMapReady, after googleMap, markerIcon and locationWindow are set, because those callbacks
 * depend on them. The MapView is handed the fragment's create, resume, pause, save-state and
 * destroy calls. A FlushHomeOtherFragmentDataEvent from the default EventBus reloads the data and
 * toggles the add-watch layout; tapping the map area can ask to send an SMS, which is gated on the
 * SEND_SMS permission.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.LocationRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.longcos.watchphone.presentation.base.GpsPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.GpsLocationPresenter;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.cydetra.watchphone.presentation.ui.view.BatteryView;
import com.bumptech.glide.Glide;
import com.ec.a.format.PermissionUtils;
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
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 此类描述的是:这个类用于显示手表的位置(GPS数据显示)
 */
public class MenuLocationGoogleFragment extends BaseFragment {

  public static final String TAG = MenuLocationGoogleFragment.class.getSimpleName();

  public static MenuLocationGoogleFragment newInstance() {
    return new MenuLocationGoogleFragment();
  }

  /**
   * Created in onViewCreated but started only from onMapReady, and destroyed in onDestroyView.
   */
  private GpsLocationPresenter presenter;

  private MapView mapView;
  /**
   * Tapping it asks the presenter whether a location request must go out by SMS.
   */
  private View mapNormalView;

  /**
   * Shown through showEnabled(true) when no watch is selected; tapping it opens
   * WatchDeviceAddActivity.
   */
  private View noWatchLayout;

  private ImageView locationTypeView;
  private TextView locationTypeDescView;
  private TextView addrView;
  private TextView timeView;

  // 自定义的定位信息窗体 //
  private LocationWindow locationWindow;

  // 基于谷歌地图 //
  private GoogleMap googleMap;

  // 大头针图标资源
  private BitmapDescriptor markerIcon;

  /**
   * The single watch marker. It is null until the first showGpsData and is reset to null by
   * showLoading after the map is cleared, so the next data creates a new one.
   */
  private Marker marker;

  public final int mode = 1;

  /**
   * Bound to the looper of the thread that constructs the fragment; used to post the progress
   * dialog from onMapReady.
   */
  private Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu_location_google, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered here and unregistered in onDestroyView, so events are handled only while the view
    // exists.
    EventBus.getDefault().register(this);

    // viewListener is a field initialiser, so it already exists when the presenter is built.
    presenter = new GpsLocationPresenter(viewListener, new LocationRepositoryImpl(this.getActivity()), new ProjectCateRepositoryImpl(this.getActivity()));

    mapView = (MapView) findViewById(R.id.map_view);
    mapNormalView = findViewById(R.id.map_normal_view);

    noWatchLayout = findViewById(R.id.no_watch_layout);

    locationTypeView = (ImageView) findViewById(R.id.location_type_view);
    locationTypeDescView = (TextView) findViewById(R.id.location_type_desc_view);
    timeView = (TextView) findViewById(R.id.time_view);
    addrView = (TextView) findViewById(R.id.addr_view);

    initMap(savedInstanceState);

  }

  /**
   * Installs a GPS test provider and listens to it; a background thread then feeds it a fixed
   * location every 500 ms. Each update adds a new marker with markerIcon instead of moving the
   * marker field, and nothing runs without fine-location permission.
   */
  private void startMockLocation() {
    // Only mock the position when the location permission has been granted
    final int fineLocationPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
    boolean canMockPosition = (fineLocationPermission == PackageManager.PERMISSION_GRANTED);

    if (canMockPosition) {
      final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
      final String mocLocationProvider = LocationManager.GPS_PROVIDER;

      // The flags declare a satellite-based provider with altitude, speed and bearing support, and
      // with no network, cell or monetary cost; the last two ints are the power requirement and
      // the accuracy.
      locationManager.addTestProvider(
          mocLocationProvider, false, true, false, false,
          true, true, true, 0, 5);
      locationManager.setTestProviderEnabled(mocLocationProvider, true);

      final LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
          LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

          MarkerOptions markerOptions = new MarkerOptions()
              .position(latLng)
              .icon(markerIcon);

          // 在地图上添加大头针 //
          googleMap.addMarker(markerOptions);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }
      };

      // minTime 0 and minDistance 0 mean every location the test provider reports is delivered to
      // locListener.
      locationManager.requestLocationUpdates(mocLocationProvider, 0, 0, locListener);
      new Thread(new Runnable() {
        @Override
        public void run() {
          // The loop has no exit condition; an interrupt is only printed, and the loop carries on.
          while (true) {
            try {
              //Sleep to emulate the journey
              Thread.sleep(500);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

            // 模拟定位数据，模拟测试使用
            final Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setTime(System.currentTimeMillis());
            loc.setLatitude(25.038970);
            loc.setLongitude(121.512692);
            loc.setAltitude(2.0);
            loc.setAccuracy(3.0f);

            try {
              // Location.makeComplete is reached by reflection to fill the fields, such as elapsed
              // realtime, that setTestProviderLocation requires on newer platforms; if the method
              // is missing, getMethod throws, and the exception is only printed.
              Method locationJellyBeanFixMethod = Location.class.getMethod("makeComplete");
              if (locationJellyBeanFixMethod != null) {
                locationJellyBeanFixMethod.invoke(loc);
              }
            } catch (final Exception e) {
              e.printStackTrace();
            }

            //Set the location
            locationManager.setTestProviderLocation(mocLocationProvider, loc);
          }
        }
      }).start();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // MapView does not follow the fragment lifecycle by itself; resume, pause, save-state and
    // destroy must each be passed on, as here and below.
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

    // Stops the presenter so it no longer calls viewListener after the views are gone.
    presenter.onDestroy();

    // 释放地图 资源 //
    try {
      mapView.onDestroy();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Request code 1 is the SEND_SMS request made from the confirmation dialog in
    // bindClickListeners.
    switch (requestCode) {
      case 1:
        // The presenter is enabled only if every requested permission was granted; otherwise the
        // permission dialog from WatchUtils is shown.
        if (PermissionUtils.allGranted(grantResults)) {
          presenter.setGpsEnabled(true);
        } else {
          WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_sms, false).show();
        }
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    mapView.onSaveInstanceState(outState);
  }

  /**
   * 初始化地图
   *
   * @param savedInstanceState
   */
  private void initMap(final Bundle savedInstanceState) {
    // Initialises the Maps SDK so that BitmapDescriptorFactory and CameraUpdateFactory can be used
    // below.
    MapsInitializer.initialize(getActivity());

    // mapView.onCreate must receive the saved state before getMapAsync, so the map restores its
    // camera and state.
    mapView.onCreate(savedInstanceState);

    // Every step that needs googleMap runs in this callback, which the Maps SDK calls on the main
    // thread once the map is ready.
    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {

        googleMap = map;

        // Set before presenter.onCreate, because showGpsData uses markerIcon when it builds the
        // marker.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.hbx_nav_turn_via_1);

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // 自定义信息窗体 //
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

          @Override
          public View getInfoWindow(Marker marker) {
            return locationWindow.root;
          }

          @Override
          public View getInfoContents(Marker marker) {
            return locationWindow.root;
          }
        });

        // 点击大头针时调用 //
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
          // Returning true turns off the default marker behaviour (camera move and info window),
          // so the window appears only through the explicit showInfoWindow for the watch marker.
          @Override
          public boolean onMarkerClick(Marker marker) {
            // 判断点击的大头针id是否相等 //
            if (TextUtils.equals(marker.getId(), MenuLocationGoogleFragment.this.marker.getId())) {
              // 信息窗体显示
              marker.showInfoWindow();
            }

            // 是否拦截事件，比如拦截了，窗体就不弹出来 //
            return true;
          }
        });

        // 延迟处理 //
        handler.post(new Runnable() {
          // The dialog is posted to run after onMapReady returns; onMapLoaded dismisses it once
          // the map has finished rendering.
          @Override
          public void run() {
            showProgressDialog();
          }
        });

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
          @Override
          public void onMapLoaded() {
            dismissProgressDialog();
          }
        });

        //绑定点击事件
        bindClickListeners();
        // 初始化信息窗体视图 //
        initInfoWindow();

        // Started last, after googleMap, markerIcon, the click listeners and locationWindow exist,
        // because its callbacks check for or use them.
        presenter.onCreate(savedInstanceState);
      }
    });

  }

  /**
   * 绑定点击事件
   */
  private void bindClickListeners() {
    mapNormalView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The answer comes back through LocationSmsCallback, so the fragment's validity is checked
        // again before any dialog is shown.
        presenter.queryNeedSendSms(new LocationSmsCallback() {
          @Override
          public void onResult(boolean send) {
            if (getActivity() != null && getActivity().isFinishing() == false
                && isAdded() == true) {
              if (send == true) {
                // 需要发送短信
                // show dialog //
                AlertDialog alertDialog = new AlertDialog(MenuLocationGoogleFragment.this.getActivity())
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_will_send_sms))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        // request permission //

                        String[] denied = PermissionUtils.getDenied(MenuLocationGoogleFragment.this.getActivity(), new String[]{Manifest.permission.SEND_SMS});

                        // getDenied returns the permissions still missing. If it returns null or
                        // an empty array, SEND_SMS is already granted and GPS is enabled at once;
                        // otherwise the answer arrives in onRequestPermissionsResult with code 1.
                        if (denied == null || denied.length == 0) {
                          presenter.setGpsEnabled(true);
                        } else {
                          requestPermissions(denied, 1);
                        }
                      }
                    });
                alertDialog.show();
              } else {
                // don't send sms //
                presenter.setGpsEnabled(false);
              }
            }
          }
        });

      }
    });

    // 如果没有绑定手表，则点击,进入手表添加界面
    noWatchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the add-watch screen; this layout is visible only when showEnabled(true) has been
        // called.
        Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);

        startActivity(intent);
      }
    });
  }

  /**
   * 初始化信息窗体视图，信息窗体用于展示手表头像，更新时间和当前所在位置地址
   */
  private void initInfoWindow() {
    // Inflated once and reused for every bind; showGpsData checks it for null, so data that
    // arrives before this is ignored.
    locationWindow = new LocationWindow();
  }

  // Subscribe 订阅者
  // 订阅 FlushHomeOtherFragmentDataEvent 这个 Event
  @Subscribe
  public void onEvent(FlushHomeOtherFragmentDataEvent event) {
    // Skips the event if presenter has not been assigned yet; otherwise it reloads the data and
    // shows the add-watch layout only when no current watch is selected.
    if (presenter != null) {
      // 重新刷新 presenter
      presenter.loadGpsData();
      // 检测是否 有 选中的 手表
      if (App.getInstance().getCurrentWatch() == null) {
        // 没有添加手表，显示添加手表的布局
        viewListener.showEnabled(true);
      } else {
        // 已经添加手表，隐藏添加手表的布局 //
        viewListener.showEnabled(false);
      }
    }
  }

  /**
   * Views of the custom marker info window. bind also writes the fragment's own type label and
   * time field, so both show the same fix.
   */
  class LocationWindow {
    private TextView timeView;
    private CircleImageView avatarView;
    private TextView addrView;

    View root;

    LocationWindow() {
      // Inflated with no parent, because the map takes this view through the info window adapter
      // rather than a layout.
      root = View.inflate(getActivity(), R.layout.map_location_window2, null);

      avatarView = (CircleImageView) root.findViewById(R.id.avatar_view);
      timeView = (TextView) root.findViewById(R.id.time_view);
      addrView = (TextView) root.findViewById(R.id.addr_view);
    }

    // 清除窗体旧的地址信息 //
    private void clearAddress() {
      // Cleared first, so the previous fix's address is not shown while convertLocation resolves
      // the new one; showMessage(String) later fills it in.
      addrView.setText("");
    }

    private void bind(GpsDataShowModel g) {
      clearAddress();
      // 0:LBS 1:GPS 2,3,4:WIFI 5:LBS+
      int gpsType = g.getGpsQuality();
      if (gpsType == 1) {
        locationTypeDescView.setText("GPS");
      } else if (gpsType == 0) {
        // LBS定位
        locationTypeDescView.setText("LBS");
      } else if (gpsType == 2 || gpsType == 3) {
        // WIFI
        locationTypeDescView.setText("WIFI");
      } else if (gpsType == 4) {
        // WIFI
        locationTypeDescView.setText("WIFI");
      } else if (gpsType == 5) {
        // LBS+
        locationTypeDescView.setText("LBS+");
      }

      // getCalcTime is in seconds and becomes milliseconds; for example 1500000000 × 1000 =
      // 1500000000000, which exceeds the int range, so the L suffix keeps the product a long. The
      // result is formatted in the default time zone.
      String time = DateFormatUtils.format(g.getCalcTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
      timeView.setText(time);
      // The same time string goes to both the info window and the fragment's own time field.
      MenuLocationGoogleFragment.this.timeView.setText(time);

      // 手表的坐标点 //
      double la = g.getLatitude();
      double lo = g.getLongitude();

      // 更新当前手表头像 //
      WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
      String imgPath = currentWatch.getHeadImage();
      // An empty head-image path falls back to long_face_01, which is also Glide's placeholder
      // while a remote image loads.
      if (TextUtils.isEmpty(imgPath) == false) {
        // 更新当前手表头像 //
        String imgUrl = "http://images.example/" + imgPath;
        // Using the application context ties the Glide request to the application rather than to
        // this fragment's lifecycle.
        Glide.with(getActivity().getApplicationContext())
            .load(imgUrl)
            .placeholder(R.drawable.long_face_01)
            .into(avatarView);
      } else {
        // 使用默认头像 //
        avatarView.setImageResource(R.drawable.long_face_01);
      }

      // 根据手表的坐标点，调用地图位置编译器，获取当前手表位置 //
      presenter.convertLocation(g.getLatitude(), g.getLongitude());
    }
  }

  /**
   * An alternative info window layout that adds a type icon and a battery view; bind sets the
   * icon, label, battery level and time, then requests the address.
   */
  class InfoWindow {
    private ImageView typeIcon;
    private TextView typeDescView;
    private ImageView electricityIcon;
    private BatteryView batteryView;
    private TextView timeView;
    private TextView addrView;

    View root;

    InfoWindow() {
      root = View.inflate(getActivity(), R.layout.map_info_window, null);

      typeIcon = (ImageView) root.findViewById(R.id.location_type_view);
      typeDescView = (TextView) root.findViewById(R.id.location_type_desc_view);
      electricityIcon = (ImageView) root.findViewById(R.id.electricity_view);
      batteryView = (BatteryView) root.findViewById(R.id.battery_view);
      timeView = (TextView) root.findViewById(R.id.time_view);
      addrView = (TextView) root.findViewById(R.id.addr_view);

    }

    private void bind(GpsDataShowModel g) {
      // 0:LBS 1:GPS 2,3,4:WIFI 5:LBS+
      int gpsType = g.getGpsQuality();
      if (gpsType == 1) {
        // GPS定位
        typeIcon.setBackgroundResource(R.drawable.hbx_icon_gps);
        typeDescView.setText("GPS");
      } else if (gpsType == 0) {
        // LBS定位
        typeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
        typeDescView.setText("LBS");
      } else if (gpsType == 2 || gpsType == 3) {
        // WIFI
        typeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
        typeDescView.setText("WIFI");
      } else if (gpsType == 4) {
        // WIFI
        typeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
        typeDescView.setText("WIFI");
      } else if (gpsType == 5) {
        // LBS+
        typeIcon.setBackgroundResource(R.drawable.hbx_icon_lbs);
        typeDescView.setText("LBS+");
      }

      int electricity = g.getElectricity();
      // Passes the raw electricity value to BatteryView, which sets both the fill and the colour
      // from it.
      batteryView.setProgressWithColor(electricity);

      String time = DateFormatUtils.format(g.getCalcTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
      timeView.setText(time);

      presenter.convertLocation(g.getLatitude(), g.getLongitude());
    }
  }

  /**
   * The presenter's view callbacks. Those that touch the map or this fragment's views first check
   * that the fragment is attached and its activity is not finishing, because the presenter may
   * call back late.
   */
  private GpsPresenter.View2 viewListener = new GpsPresenter.View2() {

    @Override
    public void showLocation(final double latitude, final double longitude) {
      // 如果当前Fragment仍然有效，则把地图移动到手表位置
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (mapView != null && googleMap != null) {
          LatLng newLatLng = new LatLng(latitude, longitude);

          // Jumps straight to zoom level 13; showGpsData instead animates to the new point without
          // changing the zoom.
          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 13));
        }
      }
    }

    /**
     * 0:LBS
     * 1:GPS
     * 2,3,4:WIFI
     * 5:LBS+
     *
     * @param gpsDataShowModel
     */
    @Override
    public void showGpsData(GpsDataShowModel gpsDataShowModel) {
      // 如果当前Fragment仍然有效，则更新手表位置的信息
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (gpsDataShowModel == null) {
          return;
        }

        // Needs the map, the marker icon and locationWindow, all set in onMapReady; data that
        // arrives before then is dropped.
        if (mapView != null && googleMap != null && locationWindow != null) {
          // 更新位置图显示小手表位置 //
          double lo = gpsDataShowModel.getLatitude();
          // Despite the names, lo holds the latitude and la the longitude, so LatLng(lo, la)
          // receives latitude first, as it requires.
          double la = gpsDataShowModel.getLongitude();

          // 手表的坐标点 //
          LatLng latLng = new LatLng(lo, la);
          // Only one watch marker exists at a time: it is created on the first fix and moved on
          // later fixes.
          if (marker == null) {
            // 如果没有手表定位点，那么构建这个位置 //
            MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title("1")
                .icon(markerIcon)
                .draggable(false);

            // The returned Marker is kept for setPosition on later fixes and for the id comparison
            // in the click listener.
            marker = googleMap.addMarker(markerOptions);
          } else {
            // 如果已经加载了手表位置，那么设置他的下一个位置 //
            marker.setPosition(latLng);
          }

          // 以手表的位置，设置为地图的中心点 //
          googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

          // 给窗体绑定数据 //
          locationWindow.bind(gpsDataShowModel);
        }
      }
    }

    @Override
    public void hideLoading() {
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (mapView != null && googleMap != null) {
        }
      }
    }

    @Override
    public void startLoading() {
      MenuLocationGoogleFragment.this.showProgressDialog();
    }

    @Override
    public void stopLoading() {
      MenuLocationGoogleFragment.this.dismissProgressDialog();
    }

    @Override
    public void showMessage(CharSequence text) {
      MenuLocationGoogleFragment.this.showToast(text);
    }

    @Override
    public void showMessage(@StringRes int resId) {
      MenuLocationGoogleFragment.this.showToast(resId);
    }

    @Override
    public void showMessage(String addr) {
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (locationWindow != null) {
          // The map draws the info window as an image, so the new address appears the next time
          // showInfoWindow is called.
          locationWindow.addrView.setText(addr);
        }

        // 显示用户所在位置的详细地址//
        addrView.setText(addr);
      }
    }

    @Override
    public void showLoading() {
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (mapView != null && googleMap != null && locationWindow != null) {
          // 将以前位置上显示的手表信息窗体删除 //
          googleMap.clear();
          // clear() has already removed the marker from the map, so the reference is dropped and
          // the next showGpsData builds a new one.
          marker = null;
        }
      }
    }

    @Override
    public void showEnabled(boolean noWatch) {
      if (getActivity() != null && getActivity().isFinishing() == false
          && isAdded() == true) {
        if (noWatchLayout != null) {
          // true shows the add-watch layout; false uses GONE, so the layout takes no space.
          if (noWatch == true) {
            // 没有绑定手表 //
            // 显示添加手表的菜单 //
            noWatchLayout.setVisibility(View.VISIBLE);
          } else {
            // 绑定了手表 //
            noWatchLayout.setVisibility(View.GONE);
          }
        }
      }
    }

  };

}
