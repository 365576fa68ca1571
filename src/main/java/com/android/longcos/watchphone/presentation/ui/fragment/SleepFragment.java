/*
 * Displays sleep data in two line charts: a one-day curve of per-sample sleep values and a
 * multi-day chart with two series per day, plus four text fields. onViewCreated builds a
 * SleepTimePresenter around the View2 listener, looks up the views, and sets up the date button
 * and both charts. It calls presenter.onCreate only after that, so results coming back through the
 * listener find charts already configured. The date dialog stores the picked date in the presenter
 * and reloads. The x-axis formatters read the presenter's current lists back by index to label
 * each point with an hour or a day of month.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.model.SleepTimeBean;
import com.android.longcos.watchphone.presentation.heartrate.SleepTimePresenter;
import com.android.longcos.watchphone.presentation.model.SleepTimeModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Shows one day's sleep curve and a per-day chart of two sleep series, both fed by
 * SleepTimePresenter through the View2 listener below.
 */
public final class SleepFragment extends BaseFragment {


    public static final String TAG = SleepFragment.class.getSimpleName();

    public static SleepFragment newInstance() {
        return new SleepFragment();
    }

    /**
     * Every view field stays null until onViewCreated assigns it, which is why the listener
     * callbacks test the one they write to before using it.
     */
    private LineChart dayChart;
    private TextView daySleepTimeView;
    private TextView dayDeepSleepTimeView;

    private LineChart monthChart;
    private TextView monthSleepTimeView;
    private TextView monthDeepSleepTimeView;
    private Button timeView;

    /**
     * Created in onViewCreated. The formatters and the date dialog call it directly, so they must
     * not run before the view is created.
     */
    private SleepTimePresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listener is set by an instance field initializer, so it already exists when passed here;
        // the presenter keeps it and reports every result through it.
        presenter = new SleepTimePresenter(listener,getActivity());

        dayChart = (LineChart)findViewById(R.id.day_chart);
        daySleepTimeView = (TextView)findViewById(R.id.day_sleep_time_view);
        dayDeepSleepTimeView = (TextView)findViewById(R.id.day_deep_sleep_time_view);

        monthChart = (LineChart)findViewById(R.id.month_chart);
        monthSleepTimeView = (TextView)findViewById(R.id.month_sleep_time_view);
        monthDeepSleepTimeView = (TextView)findViewById(R.id.month_deep_sleep_time_view);
        timeView = (Button)findViewById(R.id.time_view);

        initTimeButton();
        initDayChart();
        initMonthChart();
        // Runs last so that any callback the presenter makes from onCreate meets fully configured
        // charts and assigned text views.
        presenter.onCreate(savedInstanceState);
    }

    private void initTimeButton(){
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and picker are inflated on every tap. The picker is seeded from the
                // presenter's current sleep calendar, so it opens on the date being shown.
                View contentHolder = View.inflate(getActivity(), R.layout.long_choose_date_dialog, null);
                Calendar calendar = presenter.getSleepCalendar();
                final WheelDatePicker datePicker = (WheelDatePicker)contentHolder.findViewById(R.id.date_picker);
                datePicker.setCalendar(calendar);
                datePicker.setWheelMargin(100);
                DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                        .setContentHolder(new ViewHolder(contentHolder))
                        .setHeader(R.layout.long_dialog_header)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                // The click listener receives clicks from the whole dialog. Only
                                // the confirm and cancel layouts are handled; any other view id
                                // leaves the dialog open.
                                if(id == R.id.sure_layout){

                                    int year = datePicker.getYear();
                                    int month = datePicker.getMonth();
                                    int day = datePicker.getDay();
                                    // The date is stored before loadSleepTimes runs, so the reload
                                    // uses the new date. Year, month and day are passed to the
                                    // presenter unchanged, with no offset applied here.
                                    presenter.setSleepTime(year,month,day);
                                    presenter.loadSleepTimes();

                                    dialog.dismiss();
                                }else if(id == R.id.cancel_layout){
                                    dialog.dismiss();
                                }
                            }
                        }).create();

                dialogPlus.show();
            }
        });
    }

    /**
     * Configures the day chart once per view: touch, drag and pinch zoom, a fixed 0 to 100 left
     * axis with three coloured reference lines, no right axis, and x labels from HourFormatter.
     * Data is attached later by showSleepTimes.
     */
    private void initDayChart() {
        // no description text
        dayChart.setDrawGridBackground(false);
        dayChart.getDescription().setEnabled(false);
        // This text shows whenever the chart holds no data, including after the listener calls
        // clear().
        dayChart.setNoDataText(getString(R.string.hbx_common_no_data));

        // enable touch gestures
        dayChart.setTouchEnabled(true);

        // enable scaling and dragging
        dayChart.setDragEnabled(true);
        dayChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        dayChart.setPinchZoom(true);

        // set an alternative background color
        dayChart.setBackgroundColor(Color.WHITE);

        XAxis xAxis = dayChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // Labels come from the presenter's current bean list, so they follow whatever
        // showSleepTimes last plotted.
        xAxis.setValueFormatter(new HourFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLimitLinesBehindData(true);

        YAxis axisLeft = dayChart.getAxisLeft();

        // Clearing first means a repeated setup does not stack duplicate reference lines.
        axisLeft.removeAllLimitLines();
        // A fixed range keeps the 80, 60 and 20 reference lines at the same height whatever the
        // data; the axis does not stretch to fit values above 100.
        axisLeft.setAxisMaxValue(100f);
        axisLeft.setAxisMinValue(0f);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setGranularityEnabled(false);
        axisLeft.setDrawLimitLinesBehindData(true);

        LimitLine line8 = new LimitLine(80f, getString(R.string.hbx_sleep_time_2));
        line8.setLineWidth(2f);
        line8.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        line8.setTextSize(10f);
        line8.setLineColor(Color.GREEN);

        LimitLine line6 = new LimitLine(60f, getString(R.string.hbx_sleep_time_3));
        line6.setLineWidth(2f);
        line6.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        line6.setTextSize(10f);
        line6.setLineColor(Color.YELLOW);

        LimitLine line2 = new LimitLine(20f, getString(R.string.hbx_sleep_time_4));
        line2.setLineWidth(2f);
        line2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        line2.setTextSize(10f);
        line2.setLineColor(Color.RED);

        axisLeft.addLimitLine(line8);
        axisLeft.addLimitLine(line6);
        axisLeft.addLimitLine(line2);


        dayChart.getAxisRight().setEnabled(false);

        // Both selection callbacks are empty, so the highlight requested in showSleepTimes only
        // draws the marker.
        dayChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

    }

    /**
     * Gives the multi-day chart the same gestures and look as the day chart, with a fixed 0 to 18
     * left axis, no reference lines, no right axis, and day-of-month x labels from
     * MonthDateFormatter.
     */
    private void initMonthChart() {

        // no description text
        monthChart.setDrawGridBackground(false);
        monthChart.getDescription().setEnabled(false);
        monthChart.setNoDataText(getString(R.string.hbx_common_no_data));

        // enable touch gestures
        monthChart.setTouchEnabled(true);

        // enable scaling and dragging
        monthChart.setDragEnabled(true);
        monthChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        monthChart.setPinchZoom(true);

        // set an alternative background color
        monthChart.setBackgroundColor(Color.WHITE);
        XAxis xAxis = monthChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setValueFormatter(new MonthDateFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLimitLinesBehindData(true);

        YAxis axisLeft = monthChart.getAxisLeft();

        axisLeft.removeAllLimitLines();
        // The top of 18 applies to the whole-number values buildMonthData produces by dividing by
        // 60. For example, 1200 / 60 = 20 would sit above the axis top, because the range is
        // fixed.
        axisLeft.setAxisMaxValue(18f);
        axisLeft.setAxisMinValue(0f);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setGranularityEnabled(false);
        axisLeft.setDrawLimitLinesBehindData(true);


        monthChart.getAxisRight().setEnabled(false);

        monthChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

    }

    /**
     * Labels each x position of the day chart with the hour of day of the matching bean. This
     * works because buildDayData uses the list index as x. Example: value 3.0 with five beans
     * reads bean 3, turns its calcTime from seconds into milliseconds, and returns "22" for a
     * timestamp at 22:15 in the device's default time zone. A null list, or an index at or past
     * the list size, returns the index itself.
     */
    public class HourFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates, so a label position of 2.9 maps to bean 2.
            int x = (int) value;
            List<SleepTimeBean> sleepTimeBeans = presenter.getSleepTimes();
            if (sleepTimeBeans == null){
                return String.valueOf(x);
            } else if (sleepTimeBeans.size() > x){
                // The long literal forces long arithmetic, so an int seconds value cannot overflow
                // when multiplied into milliseconds.
                long time = sleepTimeBeans.get(x).getCalcTime() * 1000L;
                Date date = new Date(time);
                Calendar calendar = DateUtils.toCalendar(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                return String.valueOf(hour);
            } else {
                return String.valueOf(x);
            }
        }

        @Override
        public int getDecimalDigits() {
            // Zero decimal digits: labels are whole numbers.
            return 0;
        }
    }


    /**
     * Works like HourFormatter but over the presenter's SleepTimeModel list and returns the day of
     * month. A model whose calcTime falls on the 14th yields "14". A null list or an out-of-range
     * index returns the index as text.
     */
    public class MonthDateFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int x = (int) value;
            List<SleepTimeModel> mSleepTimeModels = presenter.getSleepTimeModels();
            if (mSleepTimeModels == null){
                return String.valueOf(x);
            } else if (mSleepTimeModels.size() > x){
                long time = mSleepTimeModels.get(x).getCalcTime() * 1000L;
                Date date = new Date(time);
                Calendar calendar = DateUtils.toCalendar(date);
                int month = calendar.get(Calendar.DAY_OF_MONTH);
                return String.valueOf(month);
            } else {
                return String.valueOf(x);
            }
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    private LineData updateDayData(List<SleepTimeBean> data){
        if(data == null){
            return null;
        }

        int count = data.size();

        XAxis xAxis = dayChart.getXAxis();
        xAxis.setLabelCount(count,true);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            SleepTimeBean model = data.get(i);
            int sleepTime = model.getSleepTime();
            yVals1.add(new Entry(i, sleepTime));
        }

        LineData lineData = dayChart.getData();

        if (lineData != null && lineData.getDataSetCount() > 0){
            LineDataSet lset = (LineDataSet) lineData.getDataSetByIndex(0);
            lset.setValues(yVals1);
            lineData.notifyDataChanged();
            dayChart.notifyDataSetChanged();
            return dayChart.getData();
        } else {
            LineDataSet set1;

            set1 = new LineDataSet(yVals1, "");

            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            return new LineData(dataSets);
        }
    }

    /**
     * Builds fresh chart data from the beans. Each bean becomes an Entry with its list index as x
     * and its sleep value as y, which lets HourFormatter map x back to the bean. Returns null for
     * null input; the caller only passes non-empty lists.
     */
    private LineData buildDayData(List<SleepTimeBean> data){
        if(data == null){
            return null;
        }

        int count = data.size();

        XAxis xAxis = dayChart.getXAxis();
        // Forcing the label count to the point count spreads the labels evenly from the first to
        // the last index, so with entries at 0 to count-1 each label lands on a point.
        xAxis.setLabelCount(count,true);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            SleepTimeBean model = data.get(i);
            int sleepTime = model.getSleepTime();
            yVals1.add(new Entry(i, sleepTime));
        }

        LineDataSet set1;

        set1 = new LineDataSet(yVals1, getString(R.string.hbx_sleep_time_5));

        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.parseColor("#a0feff"));
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        // Circles are turned off, so the circle colour and radius set above have no visible effect
        // on this set.
        set1.setDrawCircles(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        return new LineData(dataSets);
    }


    /**
     * Builds two series sharing the same x index per model: set1 from the deep value and set2 from
     * the low value. A null list returns null.
     */
    private LineData buildMonthData(List<SleepTimeModel> data){
        if(data == null){
            return null;
        }

        int count = data.size();

        ArrayList<Entry> yVal1 = new ArrayList<Entry>();
        ArrayList<Entry> yVal2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            SleepTimeModel model = (SleepTimeModel)data.get(i);
            int deepSleepTime = model.getDeepSleepTime();
            int lowSleepTime = model.getLowSleepTime();
            // Integer division drops the remainder before plotting. For example, 150 becomes 2 and
            // 59 becomes 0.
            yVal1.add(new Entry(i, deepSleepTime/60));
            yVal2.add(new Entry(i, lowSleepTime/60));
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVal1, getString(R.string.hbx_sleep_time_6));

        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.parseColor("#3bba9b"));
        set1.setCircleColor(Color.parseColor("#3bba9b"));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineDataSet set2;
        set2 = new LineDataSet(yVal2, getString(R.string.hbx_sleep_time_7));

        set2.enableDashedLine(10f, 5f, 0f);
        set2.enableDashedHighlightLine(10f, 5f, 0f);
        set2.setColor(Color.parseColor("#4bb0ff"));
        set2.setCircleColor(Color.parseColor("#4bb0ff"));
        set2.setLineWidth(1f);
        set2.setCircleRadius(3f);
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(9f);
        set2.setDrawFilled(true);
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets

        // create a data object with the datasets
        return new LineData(dataSets);
    }

    /**
     * Receives the presenter's results. Each callback that touches a view first checks that the
     * fragment is attached to a live activity and that the target view is assigned. Without this,
     * a result arriving after detach or before onViewCreated would dereference a dead or null
     * view.
     */
    private SleepTimePresenter.View2 listener = new SleepTimePresenter.View2() {
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence message) {
            SleepFragment.this.showToast(message);
        }

        @Override
        public void showMessageRes(@StringRes int res) {
            showToastRes(res);
        }

        @Override
        public void showSleepTimes(List<SleepTimeBean> sleepTimeBeans) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || dayChart == null){
                return;
            }
            // A non-empty list rebuilds the whole chart data. A null or empty list clears the
            // chart, which brings back the no-data text.
            if (sleepTimeBeans != null && !sleepTimeBeans.isEmpty()) {
                LineData data = buildDayData(sleepTimeBeans);
                dayChart.setData(data);
                dayChart.invalidate();
                // Highlights x = 0 of dataset 0. The true flag calls the selection listener, which
                // is empty here.
                dayChart.highlightValue(0,0,true);

            } else {
                dayChart.clear();
            }
        }

        @Override
        public void showSleepTimeModels(List<SleepTimeModel> sleepTimeModels) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || monthChart == null){
                return;
            }
            if (sleepTimeModels != null && !sleepTimeModels.isEmpty()) {
                LineData data = buildMonthData(sleepTimeModels);
                monthChart.setData(data);
                // Called after setData because the visible range is computed from the attached
                // data. At most 7 x units show at once, and longer spans are reached by dragging.
                monthChart.setVisibleXRangeMaximum(7f);
                monthChart.invalidate();
            } else {
                monthChart.clear();
            }
        }

        @Override
        public void showLoading() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || dayChart == null){
                return;
            }
            // showLoading clears only the day chart, while hideLoading below clears only the month
            // chart.
            dayChart.clear();
        }

        @Override
        public void hideLoading() {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || monthChart == null){
                return;
            }
            monthChart.clear();
        }

        @Override
        public void showError(String message) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || daySleepTimeView == null){
                return;
            }
            // The message goes into the day sleep-time text view.
            daySleepTimeView.setText(message);
        }

        @Override
        public void showDayDeepSleepTime(String message) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || dayDeepSleepTimeView == null){
                return;
            }
            // Writes into the day deep-sleep text view.
            dayDeepSleepTimeView.setText(message);
        }

        @Override
        public void showTitle(String message) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || monthDeepSleepTimeView == null){
                return;
            }
            // The title text goes into the month deep-sleep view.
            monthDeepSleepTimeView.setText(message);
        }

        @Override
        public void showTip(String message) {
            if(getActivity() == null || getActivity().isFinishing() || !isAdded() || monthSleepTimeView == null){
                return;
            }
            // The tip text goes into the month sleep-time view.
            monthSleepTimeView.setText(message);
        }
    };

}
