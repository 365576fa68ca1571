/*
 * Holds the state of one safe area being edited on a map: the area bean, its centre as signed
 * decimal degrees, and its radius. saveSafeArea must run first, because every other method reads
 * the bean it sets up. That bean is either an existing area or a new default centred on the
 * watch's last known position. Map callbacks update the centre, radius and flag and ask the view
 * to draw. searchAddress then turns the state back into hemisphere-suffixed strings and submits an
 * AddSafeAreaTask, posting a FlushDianziweilanEvent on success.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.cydetra.watchphone.domain.model.AddSafeAreaModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.device.settings.SafeAreaRepositoryImpl;
import com.android.cydetra.watchphone.domain.task2.AddSafeAreaTask;
import com.android.cydetra.watchphone.domain.task2.QueryReverseGeoTask;
import com.android.cydetra.watchphone.lyutils.SafeAreaHelper2;
import com.android.longcos.watchphone.presentation.base.MapLocationPresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushDianziweilanEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

public class SafeAreaEditPresenter extends MapLocationPresenter {
    private final View2 view;
    private final Context appContext;
    private final SafeAreaRepositoryImpl repository;
    private final GpsDataRepository deviceRepository;
    private final SafeAreaHelper2 locationHelper;
    private SafeAreaNetBean safeArea;
    private double latitude;
    private double longitude;
    private boolean editMode = true;

    public SafeAreaEditPresenter(Context context, View2 view, SafeAreaRepositoryImpl repository, GpsDataRepository deviceRepository) {
        this.appContext = context.getApplicationContext();
        this.view = view;
        this.repository = repository;
        this.deviceRepository = deviceRepository;
        this.locationHelper = new SafeAreaHelper2(appContext);
    }

    @Override
    public void saveSafeArea(SafeAreaNetBean safeArea, boolean edit) {
        editMode = edit;

        // A non-null area is shown as given; null starts a new area.
        if (safeArea != null) {
            this.safeArea = safeArea;

            // Coordinates arrive as strings with an optional hemisphere letter: 22.5N gives 22.5,
            // 22.5S gives -22.5, and a bare number is taken as already signed. If parsing fails,
            // the exception is printed and latitude keeps its previous value, which is 0.0 on
            // first use.
            String flat = this.safeArea.getFlat();
            String flon = this.safeArea.getFlon();

            try {
                if (flat.contains("N")) {
                    latitude = Double.valueOf(flat.replace("N", ""));
                } else if (flat.contains("S")) {
                    latitude = Double.valueOf(flat.replace("S", "")) * -1;
                } else {
                    latitude = Double.valueOf(flat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Longitude follows the same rule, with E positive and W negative, e.g. 113.9W
                // gives -113.9.
                if (flon.contains("E")) {
                    longitude = Double.valueOf(flon.replace("E", ""));
                } else if (flon.contains("W")) {
                    longitude = Double.valueOf(flon.replace("W", "")) * -1;
                } else {
                    longitude = Double.valueOf(flon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showSafeArea(this.safeArea);
        } else {
            this.safeArea = new SafeAreaNetBean();

            // A new area is centred on the current watch's stored position. Both values share one
            // try block, so a bad latitude leaves both unchanged, while a bad longitude still lets
            // the latitude update.
            String lat1 = App.getInstance().getCurrentWatch().getLatitude();
            String lon1 = App.getInstance().getCurrentWatch().getLongitude();
            try {
                latitude = Double.valueOf(lat1);
                longitude = Double.valueOf(lon1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getMapType returns 5000 for the Z11 and CL1 categories and 0 for all others, so a
            // new area starts with a radius of either 5000 or 500.
            int zoomLevel = this.getMapType();

            if (zoomLevel > 0) {
                this.safeArea.setFradius(zoomLevel);
            } else {
                this.safeArea.setFradius(500);
            }

            // A new area gets fence id 0, on/off 1 and flag 0. The flag selects the entry/exit
            // label that showSafeArea displays.
            this.safeArea.setFname("");
            this.safeArea.setFaddress("");
            this.safeArea.setFenceId(0);
            this.safeArea.setOnoff(1);
            this.safeArea.setFlag(0);

            showSafeArea(this.safeArea);
        }
    }

    private void showSafeArea(SafeAreaNetBean safeArea) {
        if (safeArea != null) {
            view.showName(safeArea.getFname());
            view.showAddress(safeArea.getFaddress());

            String entryExit = locationHelper.getEntryExitLabel(safeArea.getFlag());
            view.showNotifyType(entryExit); // type
            view.showRadius(this.safeArea.getFradius());

            // The view is centred on the parsed signed coordinates, not on the bean's strings.
            locateDevice();

            // A radius of 5000 or more gets scale 11.0 and anything smaller gets 13.0, e.g. a
            // radius of 500 gives 13.0.
            if (this.safeArea.getFradius() >= 5000) {
                view.showScale(11.0F);
            } else {
                view.showScale(13.0F);
            }
        }
    }

    @Override
    public void searchAddress(String name, String address) {
        // Only the name is checked; an empty address is submitted as given.
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.hbx_safe_area_name_not_empty);
        } else {
            String userid = App.getInstance().getLoginUser().getUserid();
            String watchId = App.getInstance().getCurrentWatch().getWatchId();
            String jpushtoken = JPushInterface.getRegistrationID(App.getInstance().getApplicationContext());
            AddSafeAreaModel data = new AddSafeAreaModel();
            data.setUserid(userid);
            data.setWatchId(watchId);
            data.setToken("");
            data.setJpushtoken(jpushtoken);
            data.setFlag(safeArea.getFlag());
            data.setFradius(safeArea.getFradius());
            // The signed centre is turned back into suffixed text: longitude -73.5 becomes 73.5W
            // and latitude 22.5 becomes 22.5N. The values come from the fields, so a centre
            // changed through centerMap is what gets saved.
            data.setFlon(longitude > 0 ? (longitude + "E") : (longitude * -1 + "W"));
            data.setFlat(latitude > 0 ? (latitude + "N") : (latitude * -1 + "S"));
            data.setFname(name);
            // The fence id comes from the bean, so a new area sends 0.
            data.setFenceId(safeArea.getFenceId());
            data.setFaddress(address);
            data.setOnoff(safeArea.getOnoff());

            new AddSafeAreaTask(data, repository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    view.showToast(R.string.hbx_common_save_tip_2);
                    final FlushDianziweilanEvent event = new FlushDianziweilanEvent();
                    // The event is posted on the default EventBus so subscribers learn of the
                    // save. The page closes only on success, so a failure leaves the form open.
                    EventBus.getDefault().post(event);
                    view.finishPage();
                }

                @Override
                public void onError(ErrorInfo error) {
                    view.showToast(R.string.hbx_common_save_tip_3);
                }
            });
        }
    }

    @Override
    public int getZoomLevel() {
        // Returns the bean's flag, the same value showSafeArea turns into the entry/exit label.
        return safeArea.getFlag();
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        // Writes that flag; the new value is sent on the next searchAddress.
        safeArea.setFlag(zoomLevel);
    }

    @Override
    public void centerMap(double latitude, double longitude) {
        // Only stores the new centre; nothing is redrawn until loadMap, resumeMap or locateDevice
        // runs.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int getRadius() {
        return safeArea.getFradius();
    }

    @Override
    public void changeRadius(int radius) {
        // Only stores the radius on the bean; nothing is redrawn here.
        safeArea.setFradius(radius);
    }

    @Override
    public void locateDevice() {
        view.showCenter(latitude, longitude);
    }


    /**
     * Draws the fence at the current centre with the area's radius.
     */
    @Override
    public void loadMap() {
        view.showFence(latitude, longitude, safeArea.getFradius());
    }

    @Override
    public void pauseMap() {
        view.showFenceRadius(safeArea.getFradius());
    }

    @Override
    public void resumeMap() {
        view.moveFence(latitude, longitude, safeArea.getFradius());
    }

    @Override
    public void clearMap() {
        // Asks the view to reverse-geocode the stored centre.
        view.regeocode(latitude, longitude);
    }

    /**
     * The reverse-geocoded address is shown through showAddress. A failure leaves the previous
     * address text in place.
     */
    @Override
    public void addMarker(double latitude, double longitude) {
        QueryReverseGoogleGeoModel data = new QueryReverseGoogleGeoModel();
        data.setLat(Double.toString(latitude));
        data.setLon(Double.toString(longitude));
        data.setLanguage("");

        new QueryReverseGeoTask(data, deviceRepository).execute(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.showAddress(result);
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    @Override
    public int getMapType() {
        // Categories Z11 and CL1 give 5000 and all others give 0. saveSafeArea uses this value as
        // the starting radius and falls back to 500 when it is 0.
        String cate = App.getInstance().getCurrentWatch().getProjectCate();
        int zoomLevel = (TextUtils.equals(cate, "Z11") || TextUtils.equals(cate, "CL1")) ? 5000 : 0;
        return zoomLevel;
    }
}
