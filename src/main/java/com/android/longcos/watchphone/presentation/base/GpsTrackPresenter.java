package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.Calendar;
import java.util.List;

public abstract class GpsTrackPresenter extends BasePresenter {

    public abstract void refreshTrack();

    public abstract void loadGpsData();

    /**
     * Year, month and day are passed as separate ints. The point callbacks carry each point with
     * its type (0 start, 1 middle, 2 end) and its index.
     */
    public abstract void queryByDate(int year, int month, int day);

    public abstract void selectTrack(int position);

    /**
     * Argument order is longitude first, then latitude, the same order showLocation uses.
     */
    public abstract void queryLocation(double lon, double lat);

    public abstract GpsDataShowModel getGpsData(int position);

    public abstract Calendar getCalendar();

    public abstract int getSelectedIndex();

    public interface GpsTrackView extends BaseView {

        void showTrackEmpty();

        void showTrackTitle(int titleId);

        void showTrackList(List<GpsDataShowModel> gpsDataShowModels);

        void showTrackPoint(GpsDataShowModel gpsDataShowModel,int pointType, int index);

        void selectTrackPoint(GpsDataShowModel gpsDataShowModel,int pointType, int index);

        /**
         * Centres the map on a point, latitude first as the presenters pass it; (0, 0) means no
         * known position. Screens that name it showTrackLocation get it there.
         */
        default void showLocation(double latitude, double longitude) {
            showTrackLocation(latitude, longitude);
        }

        default void showTrackLocation(double latitude, double longitude) {
        }

        /** The presenters' wait calls reach the screen's progress, or its playback names. */
        @Override
        default void showLoading() {
            showProgress();
        }

        @Override
        default void hideLoading() {
            hideProgress();
        }

        @Override
        default void showProgress() {
            startPlayback();
        }

        @Override
        default void hideProgress() {
            stopPlayback();
        }

        default void startPlayback() {
        }

        default void stopPlayback() {
        }

        void highlightTrackPoint(GpsDataShowModel gpsDataShowModel,int pointType, int index);

        void showTrackStatus(String status, boolean isEmpty);

        void hideTrackLoading();

        void showTrackError(final String message);

    }
}
