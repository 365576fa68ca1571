package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;

import com.android.longcos.watchphone.presentation.base.HeartRatePresenter;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Header of the day heart-rate list: a day picker, a line chart of the day's readings (rate, and
 * the highest and lowest of each reading) and the day's average, highest and lowest texts.
 * Picking a day reloads the presenter on it.
 */
public class HeartRateDataHelper extends HeartRateChartHelper {

    private final HeartRatePresenter presenter;

    public HeartRateDataHelper(Activity activity, HeartRatePresenter presenter) {
        super(activity, "HH:mm");
        this.presenter = presenter;
    }

    @Override
    void onDayPicked(Date date) {
        presenter.loadHeartRateOn(date);
        presenter.loadHeartRate();
    }

    @Override
    int highestOf(HeartRateStorage record) {
        return record.getMax();
    }

    @Override
    int lowestOf(HeartRateStorage record) {
        return record.getMin();
    }

    /**
     * The header view the list shows above the readings.
     */
    public View getChartType() {
        return headerView();
    }

    /**
     * The lists last drawn, under "high", "average" and "low" (empty while nothing is drawn).
     */
    public Map<String, Object> getChartData() {
        return drawnData();
    }

    /**
     * Draws the readings: each one's rate, highest and lowest. Empty lists leave the chart empty.
     */
    public void setChartData(List<HeartRateStorage> high, List<HeartRateStorage> average, List<HeartRateStorage> low) {
        draw(high, average, low);
    }

    /**
     * A new load starts: the chart is emptied until its readings arrive.
     */
    public void showLoading() {
        clear();
    }

    public void showError(String averageText) {
        setAverageText(averageText);
    }

    public void showMessage(String highestText) {
        setHighestText(highestText);
    }

    public void showWarning(String lowestText) {
        setLowestText(lowestText);
    }

    /**
     * Back in portrait: the day strip returns to the picked day.
     */
    public void reload() {
        restorePickedDay();
    }
}
