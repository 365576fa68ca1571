/*
 * Builds the header from comp_heart_rate_view. Tapping a day passes that date to the presenter and
 * asks it to load, and the presenter's results come back through setStats and the three text
 * setters. setStats clears the chart, keeps the lists in chartData and draws three lines, average
 * solid and highest and lowest dashed, widening the Y range to fit. X-axis labels read dates from
 * the kept average list, so they always follow the last data drawn.
 */
package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.base.HeartRateDayPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.ec.module.ecpagerdatepicker.DescEntity;
import com.ec.module.ecpagerdatepicker.PickerTypeEnum;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;
import com.ec.module.ecpagerdatepicker.view.DateRecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Header of the week heart-rate list: a day picker (the picked day's week is loaded), a line chart
 * of each day's average, highest and lowest rate and the week's average, highest and lowest
 * texts.
 */
public class HeartRateHelper extends BaseView {

    private final HeartRateDayPresenter presenter;
    private final DateRecyclerView dateRecycler;
    private final LineChart lineChart;
    private final TextView lowView;
    private final TextView averageView;
    private final TextView greatView;
    private final Map<String, Object> chartData = new HashMap<>();
    /**
     * Read by the x-axis formatter for date labels; null while nothing is drawn.
     */
    private List<HeartRateStorage> averageRecords;

    public HeartRateHelper(Activity activity, HeartRateDayPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        inflateRootView(R.layout.comp_heart_rate_view);
        dateRecycler = (DateRecyclerView) findViewById(R.id.rv1);
        lineChart = (LineChart) findViewById(R.id.chart);
        lowView = (TextView) findViewById(R.id.low_view);
        averageView = (TextView) findViewById(R.id.average_view);
        greatView = (TextView) findViewById(R.id.great_view);

        dateRecycler.setType(PickerTypeEnum.DAY);
        DescEntity weekdays = new DescEntity();
        weekdays.setMonday(getString(R.string.hbx_heart_rate_str_monday));
        weekdays.setTuesday(getString(R.string.hbx_heart_rate_str_tuesday));
        weekdays.setWednesday(getString(R.string.hbx_heart_rate_str_wednesday));
        weekdays.setThursday(getString(R.string.hbx_heart_rate_str_thursday));
        weekdays.setFriday(getString(R.string.hbx_heart_rate_str_friday));
        weekdays.setSaturday(getString(R.string.hbx_heart_rate_str_saturday));
        weekdays.setSunday(getString(R.string.hbx_heart_rate_str_sunday));
        dateRecycler.setDescEntity(weekdays);
        dateRecycler.setOnItemClickListener(new DateRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(DateHelper.DateItem dateItem, int position) {
                // The date is handed over first, then the load is asked for, so the load uses the
                // tapped day.
                presenter.loadDayOn(dateItem.getDate());
                presenter.loadDay();
            }
        });
        // Called after type, weekday names and listener are set.
        dateRecycler.setAdapter();
        initChart();
    }

    private void initChart() {
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setNoDataText(getString(R.string.hbx_common_no_data));
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setBackgroundColor(Color.parseColor("#3F495C"));
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                // A value outside the drawn days, or no data, gives an empty label, e.g. index 7
                // of a seven-day list.
                if (averageRecords == null || index < 0 || index >= averageRecords.size()) {
                    return "";
                }
                // calcTime seconds are turned into milliseconds, then shown as month and day.
                return DateFormatUtils.format(averageRecords.get(index).getCalcTime() * 1000L, "MM-dd");
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Starting range of 50 to 130 before any data; setStats replaces both bounds.
        leftAxis.setAxisMaxValue(130f);
        leftAxis.setAxisMinValue(50f);
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * The header view the list shows above the readings.
     */
    public View getAdapterOption() {
        return getRootView();
    }

    /**
     * The lists last drawn, under "high", "average" and "low" (empty while nothing is drawn).
     */
    public Map<String, Object> getData() {
        return chartData;
    }

    /**
     * Draws one point a day: the day's highest, average and lowest rate (each list's rate). Empty
     * lists leave the chart empty.
     */
    public void setStats(List<HeartRateStorage> high, List<HeartRateStorage> average, List<HeartRateStorage> low) {
        // Clearing comes first, so empty or missing input leaves a blank chart and empty chartData
        // rather than the previous week.
        startLoading();
        if (high == null || high.isEmpty() || average == null || average.isEmpty()
                || low == null || low.isEmpty()) {
            return;
        }
        // The average list sets the number of points; where high or low is shorter, the average's
        // rate at that index is used instead.
        averageRecords = average;
        chartData.put("high", high);
        chartData.put("average", average);
        chartData.put("low", low);

        // The range starts at 50 to 100 and only widens.
        int top = 100;
        int bottom = 50;
        ArrayList<Entry> rates = new ArrayList<>();
        ArrayList<Entry> maxima = new ArrayList<>();
        ArrayList<Entry> minima = new ArrayList<>();
        for (int i = 0; i < average.size(); i++) {
            rates.add(new Entry(i, average.get(i).getHeartRate()));
            int max = (i < high.size() ? high.get(i) : average.get(i)).getHeartRate();
            int min = (i < low.size() ? low.get(i) : average.get(i)).getHeartRate();
            maxima.add(new Entry(i, max));
            minima.add(new Entry(i, min));
            // A maximum at or above top moves top to the next ten above it: 105 gives 110, 100
            // gives 110, 123 gives 130. A later 103 is below 110 and changes nothing.
            if (max >= top) {
                top = (max + 10) / 10 * 10;
            }
            // Zero rates are skipped; a lower minimum drops bottom a ten below it: 47 gives 30, 45
            // gives 30. Integer division cuts toward zero, so 5 gives 0.
            if (min > 0 && min < bottom) {
                bottom = (min - 10) / 10 * 10;
            }
        }
        lineChart.getAxisLeft().setAxisMaxValue(top);
        lineChart.getAxisLeft().setAxisMinValue(bottom);
        // At most six labels, forced to an exact count only when there is more than one point.
        lineChart.getXAxis().setLabelCount(Math.min(average.size(), 6), average.size() > 1);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Order is average, highest, lowest; all share one colour, so only the dash tells the
        // outer two from the average.
        sets.add(createDataSet(rates, false));
        sets.add(createDataSet(maxima, true));
        sets.add(createDataSet(minima, true));
        lineChart.setData(new LineData(sets));
        // At most five day steps are in view at once; the rest are reached by dragging.
        lineChart.setVisibleXRangeMaximum(5);
        lineChart.animateY(1500);
    }

    private LineDataSet createDataSet(List<Entry> values, boolean dashed) {
        LineDataSet set = new LineDataSet(values, "");
        if (dashed) {
            // Dashes of 10, gaps of 5, starting at phase 0.
            set.enableDashedLine(10f, 5f, 0f);
        }
        set.setColor(Color.parseColor("#2E6F84"));
        set.setCircleColor(Color.parseColor("#34ABC5"));
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setValueTextColor(Color.WHITE);
        set.setDrawValues(true);
        return set;
    }

    /**
     * A new load starts: the chart is emptied until its readings arrive.
     */
    public void startLoading() {
        // Also called on its own at the start of a load, so the old week disappears before the new
        // data arrives.
        averageRecords = null;
        chartData.clear();
        lineChart.clear();
        // Resets zoom and scroll, so the next data starts unzoomed.
        lineChart.fitScreen();
    }

    /**
     * Writes the average text view.
     */
    public void setErrorText(String averageText) {
        averageView.setText(averageText);
    }

    /**
     * Writes the highest text view.
     */
    public void setTitleText(String highestText) {
        greatView.setText(highestText);
    }

    /**
     * Writes the lowest text view.
     */
    public void setNoticeText(String lowestText) {
        lowView.setText(lowestText);
    }

    /**
     * Back in portrait: the day strip returns to the picked day.
     */
    public void refresh() {
        // The restore runs 100 ms later through the strip's own queue rather than at once.
        dateRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dateRecycler.restoreViewPosition();
            }
        }, 100);
    }
}
