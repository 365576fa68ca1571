/*
 * Contract for a map that follows several watches. The presenter finds a watch by name, loads and
 * refreshes its location, converts coordinates, and asks through a callback whether an SMS is
 * needed first. It also keeps a tracking flag with setter, start, stop and query calls. View and
 * View2 show the location, watch, messages and errors. View2's progress defaults reach
 * showRefreshing and hideRefreshing, which do nothing unless a screen overrides them.
 */
package com.android.longcos.watchphone.presentation.base;

import com.cydetra.business.common.model.WatchsStorage;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class WatchLocationPresenter extends BasePresenter {

    /**
     * What the multi-watch map screens implement; the presenter's progress calls reach
     * showRefreshing/hideRefreshing where a screen names them so.
     */
    public interface View2 extends BaseView {
        void showLocation(double latitude, double longitude);

        void showWatch(WatchsStorage watch, boolean enabled);

        void showMessage(String watchId);

        void showError(String error);

        void showEnabled(boolean enabled);

        @Override
        default void showProgress() {
            showRefreshing();
        }

        @Override
        default void hideProgress() {
            hideRefreshing();
        }

        /**
         * Both are empty defaults, so a screen that overrides neither shows no progress at all.
         */
        default void showRefreshing() {
        }

        default void hideRefreshing() {
        }
    }

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String errMsg);
        void showWatch(WatchsStorage watch, boolean enabled);
        void showEnabled(boolean enabled);
        void showLocation(double latitude, double longitude);
        void hideLoading();

        void showError(String error);
    }

    public abstract WatchsStorage getWatchByName(String name);

    public abstract void loadWatchLocation();

    /**
     * Longitude comes before latitude here, the reverse of showLocation's order.
     */
    public abstract void convertLocation(double gg_lon, double gg_lat);

    public abstract void queryNeedSendSms(LocationSmsCallback callback);

    public abstract void setLocationEnabled(boolean isEnable);

    public abstract void refreshLocation();

    public abstract void setTracking(boolean isTracking);

    public abstract void startTracking();

    public abstract void stopTracking();

    public abstract boolean isTracking();
}
