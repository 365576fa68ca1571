/*
 * Shows heart-rate history as a month date strip, a line chart with three series per index
 * (average, high, low) and three summary text views. Tapping a date hands it to the presenter and
 * then asks it to reload. setData and the text setters are the public entry points for results.
 * setData first clears old state, then stores the three lists in fields and in a string-keyed
 * cache, builds the chart series and derives the left-axis range from the values. The x-axis
 * formatter reads the stored average list at draw time, so axis labels follow whatever setData
 * last stored.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.base.HeartRateHistoryPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.ec.module.ecpagerdatepicker.DescEntity;
import com.ec.module.ecpagerdatepicker.PickerTypeEnum;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;
import com.ec.module.ecpagerdatepicker.view.DateRecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

public class HeartRateView extends BaseView {

    /**
     * Used as the tag for every log call in this class.
     */
    public static final String TAG = HeartRateView.class.getSimpleName();

    //recycler view
    private DateRecyclerView dateRecycler;
    //hr chart
    private LineChart lineChart;
    //hr views
    private TextView lowView;
    private TextView averageView;
    private TextView greatView;
    //hr data
    private List<HeartRateStorage> lowRecords;
    /**
     * All three lists are assigned only by setData and nulled by clearData; averageRecords is also
     * read by DateAxisFormatter to turn an x index into a day label.
     */
    private List<HeartRateStorage> averageRecords;
    private List<HeartRateStorage> highRecords;
    //hr data cache
    private Map<String, Object> dataCache = new HashMap<>();
    //presenter
    private HeartRateHistoryPresenter presenter;

    //restore recycler view
    private Runnable restoreViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by restoreScroll after a delay rather than run inline.
            dateRecycler.restoreViewPosition();
        }
    };

    /**
     * The order of these steps matters: the root layout must be inflated before initViews looks up
     * child views, and the later init steps dereference dateRecycler and lineChart, which
     * initViews assigns.
     */
    public HeartRateView(Activity host, HeartRateHistoryPresenter presenter) {
        super(host);
        inflateRootView(R.layout.comp_heart_rate_view);
        this.presenter = presenter;
        initViews();
        initListeners();
        initChart();
        initAdapter();
    }

    private void initViews() {

        // The date strip works in month mode and gets localized month and weekday names through a
        // DescEntity built from string resources.
        dateRecycler = (DateRecyclerView) findViewById(R.id.rv1);
        dateRecycler.setType(PickerTypeEnum.MONTH);
        DescEntity desc = new DescEntity();
        desc.setJanuary(getString(R.string.hbx_heart_rate_str_month_1));
        desc.setFebruary(getString(R.string.hbx_heart_rate_str_month_2));
        desc.setMarch(getString(R.string.hbx_heart_rate_str_month_3));
        desc.setApril(getString(R.string.hbx_heart_rate_str_month_4));
        desc.setMay(getString(R.string.hbx_heart_rate_str_month_5));
        desc.setJune(getString(R.string.hbx_heart_rate_str_month_6));
        desc.setJuly(getString(R.string.hbx_heart_rate_str_month_7));
        desc.setAugust(getString(R.string.hbx_heart_rate_str_month_8));
        desc.setSeptember(getString(R.string.hbx_heart_rate_str_month_9));
        desc.setOctober(getString(R.string.hbx_heart_rate_str_month_10));
        desc.setNovember(getString(R.string.hbx_heart_rate_str_month_11));
        desc.setDecember(getString(R.string.hbx_heart_rate_str_month_12));

        desc.setMonday(getString(R.string.hbx_heart_rate_str_monday));
        desc.setTuesday(getString(R.string.hbx_heart_rate_str_tuesday));
        desc.setWednesday(getString(R.string.hbx_heart_rate_str_wednesday));
        desc.setThursday(getString(R.string.hbx_heart_rate_str_thursday));
        desc.setFriday(getString(R.string.hbx_heart_rate_str_friday));
        desc.setSaturday(getString(R.string.hbx_heart_rate_str_saturday));
        desc.setSunday(getString(R.string.hbx_heart_rate_str_sunday));
        dateRecycler.setDescEntity(desc);
        lineChart = (LineChart) findViewById(R.id.chart);
        lowView = (TextView) findViewById(R.id.low_view);
        averageView = (TextView) findViewById(R.id.average_view);
        greatView = (TextView) findViewById(R.id.great_view);
    }

    private void initListeners() {
        // Each tap passes the item's Date to the presenter before the reload call, so the reload
        // is issued only after the date has been handed over.
        dateRecycler.setOnItemClickListener(new DateRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(DateHelper.DateItem dateItem, int position) {
                Log.d(TAG, "position--" + position);
                Date date = dateItem.getDate();
                Log.d(TAG, "date--" + date.toString());
                presenter.loadHistoryOn(date);
                //刷新
                presenter.loadHistory();
            }
        });
    }

    /**
     * Sets up the chart's fixed styling once. It installs an empty LineData so the chart starts
     * with no entries; the no-data text appears after clearData empties the chart.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);

        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setNoDataText(getString(R.string.hbx_common_no_data));

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(Color.parseColor("#3F495C"));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        // Dashes are 10 px long with 10 px gaps and no phase offset.
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(true);

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X values are entry indices, and the formatter maps each one to the day of month of the
        // matching average record.
        xAxis.setValueFormatter(new DateAxisFormatter());
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setXOffset(24f);
        xAxis.setEnabled(true);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        // These 60 to 130 bounds only hold until the first chart build, which replaces them with
        // bounds derived from the data.
        leftAxis.setAxisMaxValue(130f);
        leftAxis.setAxisMinValue(60f);

        leftAxis.setYOffset(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setEnabled(true);

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows labels, so both axis bounds are set on it.
        rightAxis.setEnabled(false);

        // create an empty data object
        LineData data = new LineData();

        // add empty data
        lineChart.setData(data);
    }

    private void initAdapter() {
        dateRecycler.setAdapter();
    }

    /**
     * Builds the same three-series chart as buildHeartRateData, except that high points come from
     * getMax and low points from getMin instead of getHeartRate. It returns null if any list is
     * null.
     */
    private LineData buildMinMaxData(List<HeartRateStorage> highRecords, List<HeartRateStorage> averageRecords, List<HeartRateStorage> lowRecords) {
        LineData lineData = null;
        if (highRecords != null && averageRecords != null && lowRecords != null) {

            // The loop length comes from the average list, and the high and low lists are read at
            // the same index. They must be at least as long, or get throws
            // IndexOutOfBoundsException.
            int size = averageRecords.size();
            // More than 7 points gives 7 forced, evenly spaced labels. One point gives a single
            // unforced label. Otherwise, for example with 5 points, there are 5 forced labels.
            if (size > 7) {
                lineChart.getXAxis().setLabelCount(7, true);
            } else {
                if (size == 1) {
                    lineChart.getXAxis().setLabelCount(size, false);
                } else {
                    lineChart.getXAxis().setLabelCount(size, true);
                }
            }
            // Start bounds are 100 at the top and 50 at the bottom. They only widen, never shrink,
            // as values are scanned.
            int initLeft = 100;
            int initRight = 50;
            ArrayList<Entry> averageValues = new ArrayList<>();
            ArrayList<Entry> topValues = new ArrayList<>();
            ArrayList<Entry> bottomValues = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                HeartRateStorage average = averageRecords.get(i);
                averageValues.add(new Entry(i, average.getHeartRate()));

                HeartRateStorage top = highRecords.get(i);
                topValues.add(new Entry(i, top.getMax()));
                int max = top.getMax();
                // A value above the current top becomes the new top, plus 10 and rounded down to
                // tens: 117 gives 127, then 120. A later 115 changes nothing, and a later 125
                // gives 130.
                if (max > initLeft) {
                    max += 10;
                    initLeft = max / 10 * 10;
                }

                HeartRateStorage bottom = lowRecords.get(i);
                bottomValues.add(new Entry(i, bottom.getMin()));
                int min = bottom.getMin();
                // A value below the current bottom becomes the new bottom, minus 10 and truncated
                // to tens: 43 gives 33, then 30, and 47 gives 37, then 30.
                if (min < initRight) {
                    min -= 10;
                    initRight = min / 10 * 10;
                }
            }
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setAxisMaxValue(initLeft);
            leftAxis.setAxisMinValue(initRight);
            // The average series is solid, while high and low are dashed, and all three share one
            // color scheme from createDataSet.
            LineDataSet averageSet = createDataSet(averageValues, false);
            LineDataSet topSet = createDataSet(topValues, true);
            LineDataSet bottomSet = createDataSet(bottomValues, true);
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            lineDataSets.add(averageSet);
            lineDataSets.add(topSet);
            lineDataSets.add(bottomSet);
            lineData = new LineData(lineDataSets);
        }
        return lineData;
    }

    /**
     * Used by setData. The loop and bound logic match buildMinMaxData, but all three series read
     * getHeartRate, so each record supplies one rate per index.
     */
    private LineData buildHeartRateData(List<HeartRateStorage> highRecords, List<HeartRateStorage> averageRecords, List<HeartRateStorage> lowRecords) {
        LineData lineData = null;
        if (highRecords != null && averageRecords != null && lowRecords != null) {

            int size = averageRecords.size();
            if (size > 7) {
                lineChart.getXAxis().setLabelCount(7, true);
            } else {
                if (size == 1) {
                    lineChart.getXAxis().setLabelCount(size, false);
                } else {
                    lineChart.getXAxis().setLabelCount(size, true);
                }
            }
            int initLeft = 100;
            int initRight = 50;
            ArrayList<Entry> averageValues = new ArrayList<>();
            ArrayList<Entry> topValues = new ArrayList<>();
            ArrayList<Entry> bottomValues = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                HeartRateStorage average = averageRecords.get(i);
                averageValues.add(new Entry(i, average.getHeartRate()));

                HeartRateStorage top = highRecords.get(i);
                topValues.add(new Entry(i, top.getHeartRate()));
                // Same widening rule as the max case: a high rate of 104 gives 114, then 110.
                int heartRate = top.getHeartRate();
                if (heartRate > initLeft) {
                    heartRate += 10;
                    initLeft = heartRate / 10 * 10;
                }

                HeartRateStorage bottom = lowRecords.get(i);
                bottomValues.add(new Entry(i, bottom.getHeartRate()));
                int min = bottom.getHeartRate();
                if (min < initRight) {
                    min -= 10;
                    initRight = min / 10 * 10;
                }
            }
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setAxisMaxValue(initLeft);
            leftAxis.setAxisMinValue(initRight);
            LineDataSet averageSet = createDataSet(averageValues, false);
            LineDataSet topSet = createDataSet(topValues, true);
            LineDataSet bottomSet = createDataSet(bottomValues, true);
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            lineDataSets.add(averageSet);
            lineDataSets.add(topSet);
            lineDataSets.add(bottomSet);
            lineData = new LineData(lineDataSets);
        }
        return lineData;
    }

    /**
     * Applies the shared styling to one series: 2 px line, 3 px filled circles, white 9 pt value
     * labels and cubic Bézier smoothing. Dashing (10 px on, 5 px off) is applied to both the line
     * and its highlight only when showDash is true.
     */
    private LineDataSet createDataSet(List<Entry> values, boolean showDash) {
        LineDataSet set1 = new LineDataSet(values, "");
        if (showDash) {
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
        } else {
            set1.disableDashedLine();
        }
        set1.setColor(Color.parseColor("#2E6F84"));
        set1.setCircleColor(Color.parseColor("#34abc5"));
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(true);

        set1.setValueTextSize(9f);
        set1.setValueTextColor(Color.WHITE);
        set1.setDrawFilled(false);
        set1.setDrawValues(true);
        set1.setHighLightColor(Color.parseColor("#DD8E42"));
        set1.setValueFormatter(new IValueFormatter() {

            @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Values are labelled by truncation through an int cast, so 72.9 is shown as "72".
                return Integer.toString(((int) value));
            }
        });
        //draw cubic_bezier curve
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Below API 18 the fill is given as a plain color; from 18 onward it is a ColorDrawable of
        // the same color.
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            int lineFilledInColor = Color.parseColor("#2E6F84");
            Drawable drawable = new ColorDrawable(lineFilledInColor);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.parseColor("#2E6F84"));
        }
        return set1;
    }

    /**
     * Each setter writes to a view found in initViews and does nothing if that view was not found.
     */
    public void setAverageText(String text) {
        if (averageView != null) {
            averageView.setText(text);
        }
    }

    public void setGreatText(String text) {
        if (greatView != null) {
            greatView.setText(text);
        }
    }

    public void setLowText(String text) {
        if (lowView != null) {
            lowView.setText(text);
        }
    }

    /**
     * clearData runs first, so an empty or null list still wipes the previous chart and cache. New
     * data is stored, cached under the keys "low", "average" and "high", and charted only when all
     * three lists are non-null and non-empty.
     */
    public void setData(List<HeartRateStorage> highRecords, List<HeartRateStorage> averageRecords, List<HeartRateStorage> lowRecords) {
        clearData();
        if(lineChart!=null) {
            if (highRecords != null && !highRecords.isEmpty() && averageRecords != null && !averageRecords.isEmpty()
                    && lowRecords != null && !lowRecords.isEmpty()) {
                this.highRecords = highRecords;
                this.averageRecords = averageRecords;
                this.lowRecords = lowRecords;
                dataCache.put("low", lowRecords);
                dataCache.put("average", averageRecords);
                dataCache.put("high", highRecords);
                // The fields must be assigned before the chart redraws, because the axis formatter
                // reads averageRecords while drawing.
                LineData lineData = buildHeartRateData(highRecords, averageRecords, lowRecords);
                lineChart.setData(lineData);

                // At most an x span of 6 is visible at once (for example indices 0 to 6); the rest
                // is reached by dragging.
                lineChart.setVisibleXRangeMaximum(6);
                // The series rise vertically over 1500 ms.
                lineChart.animateY(1500);
            }
        }
    }

    /**
     * Nulls the three lists, empties the cache, removes the chart's data and resets any zoom or
     * pan through fitScreen.
     */
    public void clearData() {
        this.highRecords = null;
        this.averageRecords = null;
        this.lowRecords = null;
        dataCache.clear();
        if (lineChart != null) {
            lineChart.clear();
            lineChart.fitScreen();
        }
    }

    /**
     * Returns the live cache map itself, so callers see later clears and puts made by setData and
     * clearData.
     */
    public Map<String, Object> getDataMap() {
        return dataCache;
    }


    /**
     * An inner class, so it reads the outer view's current averageRecords on every label request
     * rather than a snapshot. calcTime is treated as seconds and scaled to milliseconds, then
     * formatted as the day of month without padding. Any failure, such as a null list after
     * clearData or an out-of-range index, yields an empty label.
     */
    public class DateAxisFormatter implements IAxisValueFormatter {

        private String pattern = "d";

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float axis value is truncated to an index: 3.0 and 3.7 both read record 3.
            int index = (int) value;
            String result = "";
            try {
                HeartRateStorage item = averageRecords.get(index);
                result = DateFormatUtils.format(item.getCalcTime() * 1000L, pattern);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public int getDecimalDigits() {
            // Zero decimal digits, matching the whole-number day labels.
            return 0;

        }

    }

    /**
     * Schedules the date strip's position restore 100 ms later on the strip's own view, and skips
     * it if the strip was never found.
     */
    public void restoreScroll() {
        if(dateRecycler!=null){
            dateRecycler.postDelayed(restoreViewRunnable, 100);
        }
    }
}
