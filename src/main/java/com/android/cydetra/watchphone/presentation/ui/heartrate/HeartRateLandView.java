/*
 * Shows a landscape line chart of heart-rate readings. It draws three curves, for the maximum,
 * average and minimum values, and three check boxes toggle each curve. The constructor inflates
 * the layout, binds the chart and check boxes, wires the listeners and applies the base chart
 * styling. Callers push data through showData, which clears the previous state, picks a day, week
 * or month builder by type, installs the resulting LineData and reapplies the check-box
 * visibility. The stored averageList is shared state: every x-axis formatter turns an x index back
 * into a timestamp from that list, so labels only resolve while that list is set.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

import com.android.longcos.watchphone.presentation.ui.base.BaseView;

public class HeartRateLandView extends BaseView {

      public static final String TAG = HeartRateLandView.class.getSimpleName();

      /**
       * Bound in initViews from the inflated layout. setListeners, setupChart and every later
       * method dereference these fields, so initViews has to run first.
       */
      private LineChart chart;
      private CheckBox maxCb;
      private CheckBox averageCb;
      private CheckBox minCb;

      /**
       * Set together by showData and nulled together by resetData. averageList is the list the
       * axis formatters read, so clearing it makes every label drawn afterwards an empty string.
       */
      private List<HeartRateStorage> highList;
      private List<HeartRateStorage> averageList;
      private List<HeartRateStorage> lowList;
      /**
       * Holds the same three lists under the keys low, average and high while data is shown;
       * resetData empties it.
       */
      private Map<String, Object> dataMap = new HashMap();

      /**
       * Colours for the maximum, average and minimum curves, chosen in createDataSet by valueType
       * 0, 1 and 2 respectively.
       */
      private int maxColor = Color.parseColor("#FF3E96");
      private int averageColor = Color.parseColor("#2E6F84");
      private int minColor = Color.parseColor("#CDCD00");

      public HeartRateLandView(Activity activity) {
            super(activity);

            // The layout must be inflated before initViews looks up the chart and check boxes.
            // Those views must exist before listeners and chart styling are applied, so this order
            // is fixed.
            inflateRootView(R.layout.comp_heart_rate_land_view);
            initViews();
            setListeners();
            setupChart();
            initData();
      }

      private void initViews() {
            chart = (LineChart) findViewById(R.id.chart);
            maxCb = (CheckBox) findViewById(R.id.max_cb);
            averageCb = (CheckBox) findViewById(R.id.average_cb);
            minCb = (CheckBox) findViewById(R.id.min_cb);
      }

      private void setListeners() {
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // A CheckBox toggles its checked state before its click listener runs.
                        // refreshVisibility therefore reads the new state of the tapped box and
                        // reapplies all three flags at once.
                        refreshVisibility();
                  }
            };
            maxCb.setOnClickListener(onClickListener);
            averageCb.setOnClickListener(onClickListener);
            minCb.setOnClickListener(onClickListener);
      }

      private void setupChart() {
            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.setNoDataText(getString(R.string.hbx_common_no_data));
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);
            chart.setBackgroundColor(Color.parseColor("#3F495C"));
            chart.getLegend().setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Installs the time formatter up front; each build method replaces it with the
            // formatter matching the period being shown.
            xAxis.setValueFormatter(new TimeFormatter());
            xAxis.setTextColor(Color.WHITE);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setXOffset(24f);
            xAxis.setEnabled(true);

            YAxis yAxis = chart.getAxisLeft();

            yAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            // This 60 to 130 range applies only until a build method runs, which computes its own
            // range starting from 50 to 100.
            yAxis.setAxisMaximum(130f);
            yAxis.setAxisMinimum(60f);
            yAxis.setYOffset(10f);
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            yAxis.setDrawZeroLine(true);
            yAxis.setDrawGridLines(false);
            yAxis.setGranularityEnabled(true);
            yAxis.setDrawLimitLinesBehindData(true);
            yAxis.setDrawLabels(true);
            yAxis.setTextColor(Color.WHITE);
            yAxis.setEnabled(true);

            YAxis yAxisRight = chart.getAxisRight();
            yAxisRight.setEnabled(false);

            // Starts the chart with an empty LineData rather than none, so getLineData returns an
            // object before the first showData.
            LineData data = new LineData();
            chart.setData(data);
      }

      private void initData() {
      }

      /**
       * Builds the day view from one list in which each record carries its own average
       * (getHeartRate), maximum and minimum. The x value of each point is its position in the
       * list, which TimeFormatter maps back to a timestamp. Returns null for a null list; an empty
       * list yields three empty data sets.
       */
      private LineData buildSingleData(List<HeartRateStorage> list) {
            if (list == null) return null;

            XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(new TimeFormatter());
            int size = list.size();
            // Caps the forced label count at six so long days are not crowded. A single point gets
            // one unforced label; otherwise there is one forced label per point.
            if (size > 6) {
                  xAxis.setLabelCount(6, true);
            } else if (size == 1) {
                  xAxis.setLabelCount(size, false);
            } else {
                  xAxis.setLabelCount(size, true);
            }
            YAxis yAxis = chart.getAxisLeft();
            // The y range starts at 50 to 100 and only ever moves outward. A maximum above 100 or
            // a minimum below 50 is rounded away from the data to a multiple of ten, and each new
            // bound lies beyond the previous one.
            int maxValue = 100;
            int minValue = 50;
            List<Entry> highEntryList = new ArrayList<>();
            List<Entry> averageEntryList = new ArrayList<>();
            List<Entry> lowEntryList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                  HeartRateStorage storage = list.get(i);
                  int max = storage.getMax();
                  int min = storage.getMin();
                  // Example: max 123 gives 133 / 10 * 10 = 130, and min 47 gives 37 / 10 * 10 =
                  // 30, because integer division truncates. A max of exactly 120 becomes 130,
                  // leaving a full step of headroom above the curve.
                  if (max > maxValue) maxValue = (max + 10) / 10 * 10;
                  if (min < minValue) minValue = (min - 10) / 10 * 10;
                  // The average, maximum and minimum of the same record share the x index i, so
                  // the three curves line up point for point.
                  averageEntryList.add(new Entry(i, (float) storage.getHeartRate()));
                  highEntryList.add(new Entry(i, (float) storage.getMax()));
                  lowEntryList.add(new Entry(i, (float) storage.getMin()));
            }
            yAxis.setAxisMaximum(maxValue);
            yAxis.setAxisMinimum(minValue);

            // The maximum and minimum curves are dashed and the average is solid; the last
            // argument picks the colour.
            LineDataSet highDataSet = createDataSet(highEntryList, true, 0);
            LineDataSet averageDataSet = createDataSet(averageEntryList, false, 1);
            LineDataSet lowDataSet = createDataSet(lowEntryList, true, 2);

            // Data sets are added in the order high, average, low. setDataSetsVisible finds them
            // by indices 0, 1 and 2, so this order must not change.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(highDataSet);
            dataSets.add(averageDataSet);
            dataSets.add(lowDataSet);
            LineData lineData = new LineData(dataSets);
            return lineData;
      }

      /**
       * Builds the week view from three parallel lists, reading getHeartRate from each. The size
       * of the average list sets the number of points, so the maximum and minimum lists must be at
       * least as long or get throws IndexOutOfBoundsException. Returns null if any list is null.
       */
      private LineData buildWeekData(List<HeartRateStorage> maxList, List<HeartRateStorage> averageList, List<HeartRateStorage> minList) {
            if (maxList == null || averageList == null || minList == null) return null;

            XAxis xAxis = chart.getXAxis();
            // Week labels are weekday names, capped at seven forced labels.
            xAxis.setValueFormatter(new WeekdayFormatter());
            int size = averageList.size();
            if (size > 7) {
                  xAxis.setLabelCount(7, true);
            } else if (size == 1) {
                  xAxis.setLabelCount(size, false);
            } else {
                  xAxis.setLabelCount(size, true);
            }
            YAxis yAxis = chart.getAxisLeft();
            int maxValue = 100;
            int minValue = 50;
            List<Entry> highEntryList = new ArrayList<>();
            List<Entry> averageEntryList = new ArrayList<>();
            List<Entry> lowEntryList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                  HeartRateStorage averageStorage = averageList.get(i);
                  averageEntryList.add(new Entry(i, (float) averageStorage.getHeartRate()));

                  // The y range widens with the same outward rounding as in the day view. Here it
                  // uses the heart rates of the maximum and minimum lists rather than fields of
                  // one record.
                  HeartRateStorage maxStorage = maxList.get(i);
                  highEntryList.add(new Entry(i, (float) maxStorage.getHeartRate()));
                  int maxHeartRate = maxStorage.getHeartRate();
                  if (maxHeartRate > maxValue) {
                        maxValue = (maxHeartRate + 10) / 10 * 10;
                  }

                  HeartRateStorage minStorage = minList.get(i);
                  lowEntryList.add(new Entry(i, (float) minStorage.getHeartRate()));
                  int minHeartRate = minStorage.getHeartRate();
                  if (minHeartRate < minValue) {
                        minValue = (minHeartRate - 10) / 10 * 10;
                  }
            }
            yAxis.setAxisMaximum(maxValue);
            yAxis.setAxisMinimum(minValue);

            LineDataSet highDataSet = createDataSet(highEntryList, true, 0);
            LineDataSet averageDataSet = createDataSet(averageEntryList, false, 1);
            LineDataSet lowDataSet = createDataSet(lowEntryList, true, 2);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(highDataSet);
            dataSets.add(averageDataSet);
            dataSets.add(lowDataSet);
            LineData lineData = new LineData(dataSets);
            return lineData;
      }

      /**
       * Works like buildWeekData, with the same length precondition on the three lists, but labels
       * the x axis with day-of-month numbers.
       */
      private LineData buildMonthData(List<HeartRateStorage> maxList, List<HeartRateStorage> averageList, List<HeartRateStorage> minList) {
            if (maxList == null || averageList == null || minList == null) return null;

            XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(new DayFormatter());
            int size = averageList.size();
            if (size > 7) {
                  xAxis.setLabelCount(7, true);
            } else if (size == 1) {
                  xAxis.setLabelCount(size, false);
            } else {
                  xAxis.setLabelCount(size, true);
            }
            YAxis yAxis = chart.getAxisLeft();
            int maxValue = 100;
            int minValue = 50;
            List<Entry> highEntryList = new ArrayList<>();
            List<Entry> averageEntryList = new ArrayList<>();
            List<Entry> lowEntryList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                  HeartRateStorage averageStorage = averageList.get(i);
                  averageEntryList.add(new Entry(i, (float) averageStorage.getHeartRate()));

                  HeartRateStorage maxStorage = maxList.get(i);
                  highEntryList.add(new Entry(i, (float) maxStorage.getHeartRate()));
                  int maxHeartRate = maxStorage.getHeartRate();
                  if (maxHeartRate > maxValue) maxValue = (maxHeartRate + 10) / 10 * 10;

                  HeartRateStorage minStorage = minList.get(i);
                  lowEntryList.add(new Entry(i, (float) minStorage.getHeartRate()));
                  int minHeartRate = minStorage.getHeartRate();
                  if (minHeartRate < minValue) minValue = (minHeartRate - 10) / 10 * 10;
            }
            yAxis.setAxisMaximum(maxValue);
            yAxis.setAxisMinimum(minValue);

            LineDataSet highDataSet = createDataSet(highEntryList, true, 0);
            LineDataSet averageDataSet = createDataSet(averageEntryList, false, 1);
            LineDataSet lowDataSet = createDataSet(lowEntryList, true, 2);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(highDataSet);
            dataSets.add(averageDataSet);
            dataSets.add(lowDataSet);
            LineData lineData = new LineData(dataSets);
            return lineData;
      }

      /**
       * Builds one styled curve. valueType 0, 1 or 2 selects the maximum, average or minimum
       * colour, and any other value leaves the library's default colour. Every curve uses cubic
       * Bézier smoothing, solid dots of radius 3 and integer value labels.
       */
      private LineDataSet createDataSet(List<Entry> values, boolean isDashed, int valueType) {
            LineDataSet set1 = new LineDataSet(values, "");
            if (isDashed) {
                  set1.enableDashedLine(10f, 5f, 0f);
                  set1.enableDashedHighlightLine(10f, 5f, 0f);
            } else {
                  set1.disableDashedLine();
            }
            if (valueType == 0) {
                  set1.setColor(maxColor);
                  set1.setCircleColor(maxColor);
            } else if (valueType == 1) {
                  set1.setColor(averageColor);
                  set1.setCircleColor(averageColor);
            } else if (valueType == 2) {
                  set1.setColor(minColor);
                  set1.setCircleColor(minColor);
            }
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawCircles(true);
            set1.setValueTextSize(9f);
            set1.setValueTextColor(Color.WHITE);
            set1.setDrawFilled(false);
            set1.setDrawValues(true);
            set1.setHighLightColor(Color.parseColor("#DD8E42"));

            // Point labels are truncated to whole numbers, so 72.9 shows as 72.
            set1.setValueFormatter(new IValueFormatter() {
                  @Override
                  public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return Integer.toString((int) value);
                  }
            });

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            if (Utils.getSDKInt() >= 18) {
                  Drawable drawable = new ColorDrawable(Color.parseColor("#2E6F84"));
                  set1.setFillDrawable(drawable);
            } else {
                  set1.setFillColor(Color.parseColor("#2E6F84"));
            }

            return set1;
      }

      /**
       * A variant of createDataSet with fixed line and circle colours instead of a colour chosen
       * per curve type.
       */
      private LineDataSet createDefaultDataSet(List<Entry> values, boolean isDashed) {
            LineDataSet set1 = new LineDataSet(values, "");
            if (isDashed) {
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
                  @Override
                  public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return Integer.toString((int) value);
                  }
            });

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            if (Utils.getSDKInt() >= 18) {
                  Drawable drawable = new ColorDrawable(Color.parseColor("#2E6F84"));
                  set1.setFillDrawable(drawable);
            } else {
                  set1.setFillColor(Color.parseColor("#2E6F84"));
            }

            return set1;
      }

      /**
       * Entry point for callers. Type 1 plots a day from averageList alone, type 2 a week and type
       * 3 a month from all three lists; any other type leaves the chart cleared.
       */
      public void showData(List<HeartRateStorage> highList, List<HeartRateStorage> averageList, List<HeartRateStorage> lowList, int type) {
            // The reset happens before validation, so a call with a null or empty list still wipes
            // the previous data and lists.
            resetData();
            if (chart == null || highList == null || highList.isEmpty() || averageList == null || averageList.isEmpty() || lowList == null || lowList.isEmpty()) return;

            this.highList = highList;
            this.averageList = averageList;
            this.lowList = lowList;

            dataMap.put("low", lowList);
            dataMap.put("average", averageList);
            dataMap.put("high", highList);

            if (type == 1) {                 // day
                  // In day mode the high and low lists are stored but not plotted; the maximum and
                  // minimum come from fields of each average record.
                  LineData data = buildSingleData(averageList);
                  chart.setData(data);
                  // The visible range is limited after setData because it depends on the installed
                  // data. Five x units show at most six points at once, and dragging reaches the
                  // rest.
                  chart.setVisibleXRangeMaximum(5);
            } else if (type == 2) {          // week
                  LineData data = buildWeekData(highList, averageList, lowList);
                  chart.setData(data);
                  chart.setVisibleXRangeMaximum(6);
            } else if (type == 3) {          // month
                  LineData data = buildMonthData(highList, averageList, lowList);
                  chart.setData(data);
                  chart.setVisibleXRangeMaximum(6);
            }

            chart.invalidate();
            // Reapplies the check boxes so that a curve the user hid stays hidden after new data
            // loads.
            refreshVisibility();
      }

      /**
       * Shows or hides each data set by its fixed index, matching the high, average, low order
       * used by the build methods.
       */
      private void setDataSetsVisible(boolean max, boolean average, boolean min) {
            if (chart != null) {
                  LineData lineData = chart.getLineData();
                  if (lineData != null) {
                        ILineDataSet maxSet = lineData.getDataSetByIndex(0);
                        ILineDataSet averageSet = lineData.getDataSetByIndex(1);
                        ILineDataSet minSet = lineData.getDataSetByIndex(2);
                        // the initial empty chart data has no data sets yet
                        if (maxSet == null || averageSet == null || minSet == null) return;
                        // Hidden sets stay in the LineData, so toggling a box back on needs no
                        // rebuild, only the redraw below.
                        maxSet.setVisible(max);
                        averageSet.setVisible(average);
                        minSet.setVisible(min);
                        chart.invalidate();
                  }
            }
      }

      /**
       * Reads all three boxes every time, so the chart always matches the full check-box state,
       * not just the box that changed.
       */
      private void refreshVisibility() {
            boolean maxChecked = maxCb.isChecked();
            boolean averageChecked = averageCb.isChecked();
            boolean minChecked = minCb.isChecked();
            setDataSetsVisible(maxChecked, averageChecked, minChecked);
      }

      /**
       * Public so callers can clear the view on their own. Clearing the lists also blanks any axis
       * labels drawn afterwards, because the formatters read averageList.
       */
      public void resetData() {
            highList = null;
            averageList = null;
            lowList = null;
            dataMap.clear();

            if (chart != null) {
                  chart.clear();
                  // Resets zoom and scroll so the next data set starts fully zoomed out instead of
                  // inheriting the previous viewport.
                  chart.fitScreen();
            }
      }

      /**
       * 时间显示类
       */
      public class TimeFormatter implements IAxisValueFormatter {
            private String pattern = "HH:mm:ss";

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                  // Axis positions are truncated to list indices, so a label at 2.7 uses the
                  // record at index 2.
                  int index = (int) value;
                  String time = "";
                  try {
                        // getCalcTime is multiplied by 1000, so it is treated as seconds since the
                        // epoch. The time is formatted in the default time zone.
                        long utcSecond = averageList.get(index).getCalcTime();
                        time = DateFormatUtils.format(utcSecond * 1000, pattern);
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
                  return time;
            }

            @Override
            public int getDecimalDigits() {
                  return 0;
            }
      }

      /**
       * 每周的星期显示
       */
      public class WeekdayFormatter implements IAxisValueFormatter {
            /**
             * One Date and one Calendar are reused for every label rather than allocated per call.
             * The Calendar uses the default time zone, which decides where a day boundary falls.
             */
            final Date date = new Date();
            private Calendar calendar = Calendar.getInstance();

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                  int index = (int) value;
                  String time = "";
                  try {
                        long utcSecond = averageList.get(index).getCalcTime();
                        int dayOfWeek = getDayOfWeek(utcSecond);
                        // Calendar numbers days from 1 for Sunday to 7 for Saturday, and each
                        // number maps to a localized string resource.
                        switch (dayOfWeek) {
                              case 1:
                                    time = getString(R.string.hbx_sport_step_sunday);
                                    break;
                              case 2:
                                    time = getString(R.string.hbx_sport_step_monday);
                                    break;
                              case 3:
                                    time = getString(R.string.hbx_sport_step_tuesday);
                                    break;
                              case 4:
                                    time = getString(R.string.hbx_sport_step_wednesday);
                                    break;
                              case 5:
                                    time = getString(R.string.hbx_sport_step_thursday);
                                    break;
                              case 6:
                                    time = getString(R.string.hbx_sport_step_friday);
                                    break;
                              case 7:
                                    time = getString(R.string.hbx_sport_step_saturday);
                                    break;
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
                  return time;
            }

            @Override
            public int getDecimalDigits() {
                  return 0;
            }

            private int getDayOfWeek(long utcSecond) {
                  // Seconds are converted to milliseconds before being set on the shared Date,
                  // which the Calendar then reads.
                  date.setTime(utcSecond * 1000);
                  calendar.setTime(date);
                  return calendar.get(Calendar.DAY_OF_WEEK);
            }
      }

      public class DayFormatter implements IAxisValueFormatter {
            /**
             * Pattern d gives the day of the month without padding, so the 5th shows as 5.
             */
            private String pattern = "d";

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                  int index = (int) value;
                  String time = "";
                  try {
                        // As in TimeFormatter, the x index selects a record of averageList, and
                        // any failure leaves an empty label.
                        long utcSecond = averageList.get(index).getCalcTime();
                        time = DateFormatUtils.format(utcSecond * 1000, pattern);
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
                  return time;
            }

            @Override
            public int getDecimalDigits() {
                  return 0;
            }
      }

}
