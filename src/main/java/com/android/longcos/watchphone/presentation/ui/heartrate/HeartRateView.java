/*
 * Shows a day's heart-rate history. Tapping a date in the day picker passes that date to the
 * presenter and asks it to load, while records reach the chart only through setData and the low,
 * average and high text setters. setData clears the chart, rejects any missing or empty list,
 * caches the three lists, and draws three lines built from the average list, rescaling the Y axis
 * to fit. The X-axis labels come from TimeAxisFormatter, which reads the stored average records,
 * so the labels depend on the same list the chart was built from.
 */
package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.base.HeartRatePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.ec.module.ecpagerdatepicker.DescEntity;
import com.ec.module.ecpagerdatepicker.PickerTypeEnum;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;
import com.ec.module.ecpagerdatepicker.view.DateRecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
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

/**
 * 显示心率数据图表
 */

public class HeartRateView extends BaseView {

    public static final String TAG = HeartRateView.class.getSimpleName();

    private DateRecyclerView dateRecycler;

    private LineChart lineChart;



    /**
     * Holds the last lists accepted by setData under the keys low, average and high; getDataMap
     * hands out this same map, and clearData empties it.
     */
    private Map<String, Object> dataCache = new HashMap<>();
    private List<HeartRateStorage> lowRecords;
    private List<HeartRateStorage> averageRecords;
    private List<HeartRateStorage> highRecords;


    private TextView lowView;//最低
    private TextView averageView;//平均
    private TextView greatView;//最高

    private HeartRatePresenter presenter;

    /**
     * Posted by restoreScroll so the picker restores its scroll position after a 100 ms delay.
     */
    private Runnable restoreViewRunnable = new Runnable() {
        @Override
        public void run() {
            dateRecycler.restoreViewPosition();
        }
    };

    /**
     * initChart and initAdapter run after initViews because they use the chart and picker that it
     * looks up.
     */
    public HeartRateView(Activity activity, HeartRatePresenter presenter) {
        super(activity);
        setLayout(R.layout.comp_heart_rate_view);
        this.presenter = presenter;
        initViews();
        initListeners();
        initChart();
        initAdapter();
    }

    private void initViews() {
        dateRecycler = (DateRecyclerView) findView(R.id.rv1);
        // 设置时间选择类型
        dateRecycler.setType(PickerTypeEnum.DAY);
        //本地化
        DescEntity descEntity = new DescEntity();
        descEntity.setJanuary(getString(R.string.hbx_heart_rate_str_month_1));
        descEntity.setFebruary(getString(R.string.hbx_heart_rate_str_month_2));
        descEntity.setMarch(getString(R.string.hbx_heart_rate_str_month_3));
        descEntity.setApril(getString(R.string.hbx_heart_rate_str_month_4));
        descEntity.setMay(getString(R.string.hbx_heart_rate_str_month_5));
        descEntity.setJune(getString(R.string.hbx_heart_rate_str_month_6));
        descEntity.setJuly(getString(R.string.hbx_heart_rate_str_month_7));
        descEntity.setAugust(getString(R.string.hbx_heart_rate_str_month_8));
        descEntity.setSeptember(getString(R.string.hbx_heart_rate_str_month_9));
        descEntity.setOctober(getString(R.string.hbx_heart_rate_str_month_10));
        descEntity.setNovember(getString(R.string.hbx_heart_rate_str_month_11));
        descEntity.setDecember(getString(R.string.hbx_heart_rate_str_month_12));
        descEntity.setMonday(getString(R.string.hbx_heart_rate_str_monday));
        descEntity.setTuesday(getString(R.string.hbx_heart_rate_str_tuesday));
        descEntity.setWednesday(getString(R.string.hbx_heart_rate_str_wednesday));
        descEntity.setThursday(getString(R.string.hbx_heart_rate_str_thursday));
        descEntity.setFriday(getString(R.string.hbx_heart_rate_str_friday));
        descEntity.setSaturday(getString(R.string.hbx_heart_rate_str_saturday));
        descEntity.setSunday(getString(R.string.hbx_heart_rate_str_sunday));
        dateRecycler.setDescEntity(descEntity);
        lineChart = (LineChart) findView(R.id.chart);

        lowView = (TextView) findView(R.id.low_view);
        averageView = (TextView) findView(R.id.average_view);
        greatView = (TextView) findView(R.id.great_view);
    }


    private void initListeners() {
        // The tapped date is passed to the presenter before the load is requested; the chart
        // itself changes only when something calls setData.
        dateRecycler.setOnItemClickListener(new DateRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(DateHelper.DateItem dateItem, int position) {
                Log.d(TAG, "position--" + position);
                Date date = dateItem.getDate();
                Log.d(TAG, "date--" + date.toString());
                presenter.loadHeartRateOn(date);
                //  请求天数据
                presenter.loadHeartRate();
            }
        });
    }


    /**
     * 初始化图表
     */
    private void initChart() {

        // enable scaling and dragging
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText(getString(R.string.hbx_common_no_data));
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(Color.parseColor("#3F495C"));
        //图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        //x轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new TimeAxisFormatter());
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setXOffset(24f);
        xAxis.setEnabled(true);
        //y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // This fixed 60 to 130 range applies until buildChartData replaces it with bounds fitted
        // to the records.
        leftAxis.setAxisMaxValue(130f);
        leftAxis.setAxisMinValue(60f);
        leftAxis.setYOffset(10f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setEnabled(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // start with empty chart data
        LineData data = new LineData();
        // An empty LineData is installed so the chart holds a data object before any records
        // arrive.
        lineChart.setData(data);
    }


    private void initAdapter() {
        dateRecycler.setAdapter();
    }

    /**
     * 组装折线图数据
     */
    private LineData buildChartData(List<HeartRateStorage> records) {
        // Returns null when records is null; setData only calls this with a non-empty list.
        LineData lineData = null;
        if (records != null) {
            int size = records.size();
            // More than six records get six forced, evenly spread labels, one record gets a single
            // unforced label, and two to six records get one forced label per record.
            int labelCount = 6;
            // minMax and maxMin are the Y-axis top and bottom; they start at 100 and 50 and widen
            // in steps of 10 as records go past them.
            int minMax = 100;
            int maxMin = 50;
            int maxInc = 10;
            int minInc = 10;
            // 设置x轴 Label
            if (size > labelCount) {
                lineChart.getXAxis().setLabelCount(labelCount, true);
            } else if (size == 1) {
                lineChart.getXAxis().setLabelCount(size, false);
            } else {
                lineChart.getXAxis().setLabelCount(size, true);
            }

            ArrayList<Entry> dataSet1 = new ArrayList<>();
            ArrayList<Entry> dataSet2 = new ArrayList<>();
            ArrayList<Entry> dataSet3 = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                HeartRateStorage storage = records.get(i);
                int max = storage.getMax();
                int min = storage.getMin();
                if (max > minMax) {
                    // A max above the current top raises the top to the next multiple of 10 above
                    // it: 137 gives (137+10)/10*10 = 140, and 140 gives 150.
                    minMax = (max + maxInc) / maxInc * maxInc;
                }
                if (min < maxMin) {
                    // A min below the current bottom lowers the bottom to a multiple of 10 under
                    // it: 47 gives (47-10)/10*10 = 30.
                    maxMin = (min - minInc) / minInc * minInc;
                }
                // All three series use the record index as x, so point i of each line belongs to
                // the same record; TimeAxisFormatter turns that index back into a time.
                dataSet1.add(new Entry(i, storage.getHeartRate()));
                dataSet2.add(new Entry(i, storage.getMax()));
                dataSet3.add(new Entry(i, storage.getMin()));
            }
            //设置y轴的最大值和最小值
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setAxisMaxValue(minMax);
            leftAxis.setAxisMinValue(maxMin);

            // The average line is solid, and the max and min lines are dashed.
            LineDataSet set1 = createDataSet(dataSet1, false);
            LineDataSet set2 = createDataSet(dataSet2, true);
            LineDataSet set3 = createDataSet(dataSet3, true);


            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2);
            dataSets.add(set3);

            lineData = new LineData(dataSets);
        }
        return lineData;
    }


    /**
     * Builds one styled series with an empty label, since the legend is disabled; all three lines
     * share the same colours and cubic smoothing and differ only in dashing.
     */
    private LineDataSet createDataSet(List<Entry> values, boolean isDashed) {
        LineDataSet set = new LineDataSet(values, "");
        if (isDashed) {
            set.enableDashedLine(10f, 5f, 0f);
            set.enableDashedHighlightLine(10f, 5f, 0f);
        } else {
            set.disableDashedLine();
        }

        set.setColor(Color.parseColor("#2E6F84"));
        set.setCircleColor(Color.parseColor("#34abc5"));
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setDrawCircles(true);
        set.setValueTextSize(9f);
        set.setValueTextColor(Color.WHITE);
        set.setDrawFilled(false);
        set.setDrawValues(true);
        //设置触摸线条的颜色
        set.setHighLightColor(Color.parseColor("#DD8E42"));
        // 设置 Value Formatter
        set.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Point labels show the value truncated to a whole number, so 72.9 shows as 72.
                return Integer.toString((int) value);
            }
        });

        // 如果手机系统版本不低于18 则设置填充
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // API 18 and up get a fill drawable, and older versions get a plain fill colour of the
        // same shade.
        if (Utils.getSDKInt() >= 18) {
            int startColor = Color.parseColor("#2E6F84");
            Drawable drawable = new ColorDrawable(startColor);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(Color.parseColor("#2E6F84"));
        }
        return set;
    }


    /**
     * Maps an X index to the calcTime of the average record at that index. calcTime is read as
     * seconds, multiplied by 1000 and formatted as HH:mm:ss in the default time zone. An index
     * outside the list, or a null list after clearData, prints the exception and yields an empty
     * label.
     */
    public class TimeAxisFormatter implements IAxisValueFormatter {

        private String timePattern = "HH:mm:ss";

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int pos = (int) value;
            String time = "";
            try {
                time = DateFormatUtils.format(averageRecords.get(pos).getCalcTime() * 1000L, timePattern);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return time;
        }

        /**
         * this is only needed if numbers are returned, else return 0
         */
        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }


    /**
     * Each text setter skips the update when its view was not found.
     */
    public void setAverageText(String averageText) {
        if (averageView != null) {
            averageView.setText(averageText);
        }
    }

    public void setGreatText(String greatText) {
        if (greatView != null) {
            greatView.setText(greatText);
        }
    }

    public void setLowText(String lowText) {
        if (lowView != null) {
            lowView.setText(lowText);
        }
    }


    public void setData(List<HeartRateStorage> highRecords,
                        List<HeartRateStorage> averageRecords,
                        List<HeartRateStorage> lowRecords) {
        // Clearing first means any rejected input leaves an empty chart and no stored lists,
        // rather than the previous day's data.
        clearData();
        if (lineChart == null ||
                highRecords == null || highRecords.isEmpty() ||
                averageRecords == null || averageRecords.isEmpty() ||
                lowRecords == null || lowRecords.isEmpty()) {

            return;
        }

        this.highRecords = highRecords;
        this.averageRecords = averageRecords;
        this.lowRecords = lowRecords;

        dataCache.put("low", lowRecords);
        dataCache.put("average", averageRecords);
        dataCache.put("high", highRecords);
        //最高，最低是虚线，平均是直线，
        LineData records = buildChartData(averageRecords);

        //设置数据
        lineChart.setData(records);

        // 限制在5以内的数据
        lineChart.setVisibleXRangeMaximum(5);

        // With a single record, the view is moved to x = 1, the record count.
        if (averageRecords.size() == 1) {
            //移动到指定位置点
            lineChart.moveViewToX(averageRecords.size());
        }

        // Animates the lines upward over 1500 ms.
        lineChart.animateY(1500);
    }

    /**
     * fitScreen also resets any zoom or pan left over from the previous data.
     */
    public void clearData() {
        highRecords = null;
        averageRecords = null;
        lowRecords = null;
        dataCache.clear();
        if (lineChart != null) {
            lineChart.clear();
            lineChart.fitScreen();
        }
    }

    /**
     * Returns the live cache, not a copy, so a caller's changes show up here and clearData empties
     * what the caller holds.
     */
    public Map<String, Object> getDataMap() {
        return dataCache;
    }

    /**
     * Restoration runs 100 ms later on the picker's message queue, not during this call; nothing
     * happens if the picker is null.
     */
    public void restoreScroll() {
        if (dateRecycler != null) {
            dateRecycler.postDelayed(restoreViewRunnable, 100);
        }
    }
}
