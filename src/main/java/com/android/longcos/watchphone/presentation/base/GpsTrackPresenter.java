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
     * Year, month and day are passed as separate ints. The point callbacks also carry year and
     * month with each point.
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

        void showTrackIndex(int position);

        void showTrackList(List<GpsDataShowModel> gpsDataShowModels);

        void showTrackPoint(GpsDataShowModel gpsDataShowModel,int year, int month);

        void selectTrackPoint(GpsDataShowModel gpsDataShowModel,int year, int month);

        void showLocation(double lon, double lat);

        void highlightTrackPoint(GpsDataShowModel gpsDataShowModel,int year, int month);

        void showTrackStatus(String status, boolean isEmpty);

        void hideTrackLoading();

        void showTrackError(final String message);

    }
}
