package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;

import com.android.longcos.watchphone.presentation.base.HeartRatePresenter;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.List;
import java.util.Map;

/**
 * Header of the day heart-rate list: the day picker, chart and texts of {@link HeartRateView},
 * under the names the day fragment calls.
 */
public class HeartRateDataHelper extends HeartRateView {

    public HeartRateDataHelper(Activity activity, HeartRatePresenter presenter) {
        super(activity, presenter);
    }

    /**
     * The header view the list shows above the readings.
     */
    public View getChartType() {
        return getRootView();
    }

    public Map<String, Object> getChartData() {
        return getDataMap();
    }

    public void setChartData(List<HeartRateStorage> high, List<HeartRateStorage> average, List<HeartRateStorage> low) {
        setData(high, average, low);
    }

    /**
     * A new load starts: the chart is emptied until its readings arrive.
     */
    public void showLoading() {
        clearData();
    }

    public void showError(String averageText) {
        setAverageText(averageText);
    }

    public void showMessage(String highestText) {
        setGreatText(highestText);
    }

    public void showWarning(String lowestText) {
        setLowText(lowestText);
    }

    /**
     * Back in portrait: the day strip returns to the picked day.
     */
    public void reload() {
        restoreScroll();
    }
}
