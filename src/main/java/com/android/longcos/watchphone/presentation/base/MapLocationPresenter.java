/*
 * Contract for the safe-area map editor. The presenter keeps the zoom level, radius and map type,
 * centres the map, places a marker, searches an address within a region, locates the device and
 * saves the area as new or edited. View lists the calls a map screen answers. View2 is what the
 * editors implement: each default either hands a call to a second name or does nothing, so an
 * editor overrides only the names its map library uses.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class MapLocationPresenter extends BasePresenter {

    /**
     * What the safe-area map editors implement (coordinates WGS-84, latitude first). Where the
     * Google editor names a call differently, the AMap name's default hands it on.
     */
    public interface View2 extends BaseView {
        void showName(String name);

        void showAddress(String address);

        void showNotifyType(String type);

        /** Draws the fence circle at a centre with a radius in metres. */
        void showFence(double latitude, double longitude, int radius);

        /**
         * The radius falls through to selectPosition, which is empty. An editor that overrides
         * neither method drops radius calls silently.
         */
        default void showRadius(int radius) {
            selectPosition(radius);
        }

        default void selectPosition(int position) {
        }

        /**
         * This follows the same pattern, so an editor may implement either showCenter or
         * moveToLocation.
         */
        default void showCenter(double latitude, double longitude) {
            moveToLocation(latitude, longitude);
        }

        default void moveToLocation(double latitude, double longitude) {
        }

        /**
         * The zoom value goes unchanged to zoomMap.
         */
        default void showScale(float zoom) {
            zoomMap(zoom);
        }

        default void zoomMap(float zoom) {
        }

        /**
         * A new radius for the drawn fence goes to changeFenceRadius, in metres as for showFence.
         */
        default void showFenceRadius(int radius) {
            changeFenceRadius(radius);
        }

        default void changeFenceRadius(int radius) {
        }

        /**
         * The centre and radius travel together, so the editor can redraw the circle in one step.
         */
        default void moveFence(double latitude, double longitude, int radius) {
            updateFenceCenter(latitude, longitude, radius);
        }

        default void updateFenceCenter(double latitude, double longitude, int radius) {
        }

        /** Looks up the address of a point and shows it. */
        default void regeocode(double latitude, double longitude) {
            // By default this only places a marker at the point; the address lookup needs an
            // override.
            showMarker(latitude, longitude);
        }

        default void showMarker(double latitude, double longitude) {
        }

        @Override
        default void showToast(int resId) {
            // Resource toasts show as BaseView's resource messages.
            showMessage(resId);
        }
    }

    public interface View extends BaseView {
        void showLoading();
        void showAddress(String address);
        void showCenter(double latitude, double longitude);
        /**
         * The zoom variants take an integer level, while showScale takes a float.
         */
        void showCenterWithZoom(double latitude, double longitude, int zoom);
        void showScale(float distance);
        void showRadius(int radius);
        void showError(String msg);
        void showMarker(double latitude, double longitude);

        void showMarkerWithZoom(double latitude, double longitude, int zoom);
        void showMapType(int mapType);

        void showTitle(String msg);
    }

    public abstract int getZoomLevel();

    public abstract void centerMap(double latitude, double longitude);

    public abstract void setZoomLevel(int zoomLevel);

    public abstract void saveSafeArea(SafeAreaNetBean safeAreaBean, boolean isEdit);

    public abstract void searchAddress(String address, String region);

    public abstract int getRadius();

    public abstract void addMarker(double latitude, double longitude);

    public abstract void changeRadius(int radius);

    public abstract void locateDevice();

    public abstract void loadMap();

    public abstract void pauseMap();

    public abstract void resumeMap();

    public abstract void clearMap();

    public abstract int getMapType();

}
