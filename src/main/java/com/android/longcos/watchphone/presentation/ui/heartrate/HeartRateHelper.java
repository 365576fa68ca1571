package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;

import com.android.longcos.watchphone.presentation.base.HeartRateDayPresenter;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Header of the week heart-rate list: a day picker (the picked day's week is loaded), a line chart
 * of each day's average, highest and lowest rate and the week's average, highest and lowest
 * texts.
 */
public class HeartRateHelper extends HeartRateChartHelper {

    private final HeartRateDayPresenter presenter;

    public HeartRateHelper(Activity activity, HeartRateDayPresenter presenter) {
        super(activity, "MM-dd");
        this.presenter = presenter;
    }

    @Override
    void onDayPicked(Date date) {
        presenter.loadDayOn(date);
        presenter.loadDay();
    }

    @Override
    int highestOf(HeartRateStorage record) {
        return record.getHeartRate();
    }

    @Override
    int lowestOf(HeartRateStorage record) {
        return record.getHeartRate();
    }

    /**
     * The header view the list shows above the readings.
     */
    public View getAdapterOption() {
        return headerView();
    }

    /**
     * The lists last drawn, under "high", "average" and "low" (empty while nothing is drawn).
     */
    public Map<String, Object> getData() {
        return drawnData();
    }

    /**
     * Draws one point a day: the day's highest, average and lowest rate (each list's rate). Empty
     * lists leave the chart empty.
     */
    public void setStats(List<HeartRateStorage> high, List<HeartRateStorage> average, List<HeartRateStorage> low) {
        draw(high, average, low);
    }

    /**
     * A new load starts: the chart is emptied until its readings arrive.
     */
    public void startLoading() {
        clear();
    }

    public void setErrorText(String averageText) {
        setAverageText(averageText);
    }

    public void setTitleText(String highestText) {
        setHighestText(highestText);
    }

    public void setNoticeText(String lowestText) {
        setLowestText(lowestText);
    }

    /**
     * Back in portrait: the day strip returns to the picked day.
     */
    public void refresh() {
        restorePickedDay();
    }
}
