package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Header of a heart-rate list: a day picker, a line chart of the readings (rate, highest and
 * lowest) and the average, highest and lowest texts. Subclasses load the picked day and say
 * where a reading's highest and lowest come from.
 */
abstract class HeartRateChartHelper extends BaseView {

    private final DateRecyclerView dateRecycler;
    private final LineChart lineChart;
    private final TextView lowView;
    private final TextView averageView;
    private final TextView greatView;
    private final Map<String, Object> chartData = new HashMap<>();
    private final String xAxisFormat;
    private List<HeartRateStorage> averageRecords;

    /**
     * @param xAxisFormat date format of the x-axis labels (the readings' calc times)
     */
    HeartRateChartHelper(Activity activity, String xAxisFormat) {
        super(activity);
        this.xAxisFormat = xAxisFormat;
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
                onDayPicked(dateItem.getDate());
            }
        });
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
                if (averageRecords == null || index < 0 || index >= averageRecords.size()) {
                    return "";
                }
                return DateFormatUtils.format(averageRecords.get(index).getCalcTime() * 1000L, xAxisFormat);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaxValue(130f);
        leftAxis.setAxisMinValue(50f);
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Loads the picked day.
     */
    abstract void onDayPicked(Date date);

    /**
     * The highest rate drawn for a reading of the high list (or of the average list where the high
     * list is shorter).
     */
    abstract int highestOf(HeartRateStorage record);

    /**
     * The lowest rate drawn for a reading of the low list (or of the average list where the low
     * list is shorter).
     */
    abstract int lowestOf(HeartRateStorage record);

    /**
     * The header view the list shows above the readings.
     */
    View headerView() {
        return getRootView();
    }

    /**
     * The lists last drawn, under "high", "average" and "low" (empty while nothing is drawn).
     */
    Map<String, Object> drawnData() {
        return chartData;
    }

    /**
     * Draws the readings. Empty lists leave the chart empty.
     */
    void draw(List<HeartRateStorage> high, List<HeartRateStorage> average, List<HeartRateStorage> low) {
        clear();
        if (high == null || high.isEmpty() || average == null || average.isEmpty()
                || low == null || low.isEmpty()) {
            return;
        }
        averageRecords = average;
        chartData.put("high", high);
        chartData.put("average", average);
        chartData.put("low", low);

        int top = 100;
        int bottom = 50;
        ArrayList<Entry> rates = new ArrayList<>();
        ArrayList<Entry> maxima = new ArrayList<>();
        ArrayList<Entry> minima = new ArrayList<>();
        for (int i = 0; i < average.size(); i++) {
            rates.add(new Entry(i, average.get(i).getHeartRate()));
            int max = highestOf(i < high.size() ? high.get(i) : average.get(i));
            int min = lowestOf(i < low.size() ? low.get(i) : average.get(i));
            maxima.add(new Entry(i, max));
            minima.add(new Entry(i, min));
            if (max >= top) {
                top = (max + 10) / 10 * 10;
            }
            if (min > 0 && min < bottom) {
                bottom = (min - 10) / 10 * 10;
            }
        }
        lineChart.getAxisLeft().setAxisMaxValue(top);
        lineChart.getAxisLeft().setAxisMinValue(bottom);
        lineChart.getXAxis().setLabelCount(Math.min(average.size(), 6), average.size() > 1);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(createDataSet(rates, false));
        sets.add(createDataSet(maxima, true));
        sets.add(createDataSet(minima, true));
        lineChart.setData(new LineData(sets));
        lineChart.setVisibleXRangeMaximum(5);
        lineChart.animateY(1500);
    }

    private LineDataSet createDataSet(List<Entry> values, boolean dashed) {
        LineDataSet set = new LineDataSet(values, "");
        if (dashed) {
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
     * Empties the chart until new readings arrive.
     */
    void clear() {
        averageRecords = null;
        chartData.clear();
        lineChart.clear();
        lineChart.fitScreen();
    }

    void setAverageText(String averageText) {
        averageView.setText(averageText);
    }

    void setHighestText(String highestText) {
        greatView.setText(highestText);
    }

    void setLowestText(String lowestText) {
        lowView.setText(lowestText);
    }

    /**
     * Back in portrait: the day strip returns to the picked day.
     */
    void restorePickedDay() {
        dateRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dateRecycler.restoreViewPosition();
            }
        }, 100);
    }
}
