/*
 * Shows one week or month of step counts as a bar chart on a pager page. On view creation it
 * builds a StepDataPresenter, configures the chart and gives the presenter this page's period,
 * position and type. Later, GetSportStepItemDataEvent posts from the EventBus ask the presenter to
 * recompute a range, and the presenter answers through presenterView.onWalkCountLoaded, which
 * turns the StepsBean list into bars. That list is kept in the steps field so the x-axis formatter
 * can map each bar index back to its date: weekday names for type 0, day of month for type 1. Both
 * date helpers write into the shared date and calendar fields.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.StepCountRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.StepsBean;
import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.android.longcos.watchphone.presentation.base.StepCountPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.StepDataPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.GetSportStepItemDataEvent;
import com.android.longcos.watchphone.presentation.ui.view.mpandroid.MyMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Arguments are expected to arrive through newInstance and are read back in onCreate, so they
 * survive the fragment being recreated.
 */
public class SportStepItemFragment extends BaseFragment {

    // the fragment initialization parameters
    public static final String ARG_ENTITY = "ENTITY";
    public static final String ARG_POSITION = "POSITION";
    public static final String ARG_TYPE = "TYPE";
    public static final String TAG = SportStepItemFragment.class.getSimpleName();

    /**
     * Given to the presenter in onViewCreated; it stays null if the fragment was created without
     * arguments.
     */
    private SportStepHelper.StepData stepData; // 标签主数据条目
    private int position; // 数据条目的位置
    /**
     * Only 0 and 1 change behaviour here: 0 labels bars by weekday, and 1 labels them by day of
     * month and limits how many bars show at once.
     */
    private int type; // 体动类型
    private StepDataPresenter presenter;

    /**
     * Last list given to buildChartData, read by DateAxisFormatter to label x values; while it is
     * null every label is an empty string.
     */
    List<StepsBean> steps;

    private BarChart chart;
    /**
     * Applied only to month pages after data is set, so at most 20 bars are in view and the rest
     * are reached by dragging the chart.
     */
    private int visibleRangeMax = 20; // 图表最大可见范围

    //region 创建
    public static SportStepItemFragment newInstance(SportStepHelper.StepData data, int position, int type) {
        SportStepItemFragment fragment = new SportStepItemFragment();

        Bundle args = new Bundle();
        // StepData goes into the Bundle as a Serializable, which is how the fragment gets it back
        // after recreation.
        args.putSerializable(SportStepItemFragment.ARG_ENTITY, data);
        args.putInt(SportStepItemFragment.ARG_POSITION, position);
        args.putInt(SportStepItemFragment.ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments stepData stays null and position and type stay 0, so the page behaves
        // as a week chart.
        if (getArguments() != null) {
            stepData = (SportStepHelper.StepData) getArguments().getSerializable(SportStepItemFragment.ARG_ENTITY);
            position = getArguments().getInt(SportStepItemFragment.ARG_POSITION);
            type = getArguments().getInt(SportStepItemFragment.ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport_step_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);

        // presenterView is a field initialised before this runs, so every presenter callback lands
        // in the anonymous View2 below.
        presenter = new StepDataPresenter(presenterView, new StepCountRepositoryImpl(getActivity()));

        chart = (BarChart) findViewById(R.id.bar_chart);
        // The chart is looked up and configured before the presenter gets the period, because the
        // load callback writes its data into chart.
        setupChart();

        initListeners();

        // The chart data does not come back from this call; it arrives later through
        // presenterView.onWalkCountLoaded.
        presenter.saveStepData(stepData, position, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }
    //endregion

    //region 图表
    private void setupChart() {
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        chart.setNoDataText(getString(R.string.hbx_common_no_data));

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);

        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        // Pads the x range by half a bar on each side, so the first and last bars are not cut off
        // at the edges.
        chart.setFitBars(true);

        // 覆盖marker以便显示更多信息
        MyMarkerView mv = new MyMarkerView(getActivity());
        chart.setMarker(mv);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        // Labels are looked up from the steps list by index rather than computed from the x value
        // itself.
        xl.setValueFormatter(new DateAxisFormatter(chart));
        xl.setXOffset(2f);
        // Granularity 1 keeps the axis on whole-number positions, which are the only values the
        // formatter turns into text.
        xl.setGranularity(1f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setValueFormatter(new StepCountAxisFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars start at zero steps, and setSpaceTop leaves 15 percent headroom above the tallest
        // bar.
        leftAxis.setAxisMinValue(0f);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false); // 取消右侧坐标轴

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false); // 不显示左下角提示信息
    }

    private void initListeners() {

    }

    /**
     * Builds one data set with bar i at x = i and height equal to that entry's step count. It also
     * stores the list for the axis formatter. A null list returns null, which the caller treats as
     * nothing to draw; an empty list gives an empty data set.
     */
    private BarData buildChartData(List<StepsBean> stepList) {
        if (stepList == null) {
            return null;
        }

        // Stored before the entries are built, so the axis formatter labels from the same list the
        // bars came from.
        steps = stepList;
        int size = stepList.size();
        // Both types ask for one x label per bar, for example 7 labels for a seven-entry week.
        if (type == 0) {
            if (size == 1) {
                chart.getXAxis().setLabelCount(size, false);
            } else {
                chart.getXAxis().setLabelCount(size, false); // 全部显示
            }
        } else if (type == 1) {
            chart.getXAxis().setLabelCount(size, false);
        }

        List<BarEntry> values = new ArrayList<BarEntry>();
        for (int index = 0; index < size; index++) {
            StepsBean dayData = stepList.get(index);
            // x is the list index, not a timestamp; the date for a bar is found again through
            // steps at that index.
            values.add(new BarEntry(index, dayData.getStepsCount()));

        }

        BarDataSet set1 = new BarDataSet(values, "");
        set1.setColors(ColorTemplate.MATERIAL_COLORS);

        set1.setDrawValues(false);
        set1.setValueFormatter(new BarValueFormatter(chart));

        BarData data = new BarData();
        // Bars take 0.7 of the 1-unit spacing between x positions, leaving a 0.3 gap between
        // neighbours.
        data.setBarWidth(0.7f);
        data.addDataSet(set1);
        return data;
    }

    /**
     * X轴，日期值格式化
     */
    public class DateAxisFormatter implements IAxisValueFormatter {

        private BarLineChartBase<?> chart;

        public DateAxisFormatter(BarLineChartBase<?> chart) {
            super();
            this.chart = chart;
        }

        /**
         * Only whole values inside 0 to size-1 get text. For example, 3.0 reads entry 3's date
         * and, if that is a Wednesday, returns the Wednesday string, while 2.5 or 7 on a
         * seven-entry list return an empty string.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (steps == null) {
                return "";
            }
            int intvalue = (int) value;
            // The cast truncates, so any fractional value differs from its int form and is
            // rejected.
            if (intvalue != value) {
                return "";
            }
            if (intvalue < 0 || intvalue >= steps.size()) {
                return "";
            }

            StepsBean data = steps.get(intvalue);
            // The value is in seconds; both helpers multiply by 1000 before handing it to Date.
            long stepsDate = data.getStepsDate(); // 秒

            if (type == 0) {
                int dayOfWeek = toDayOfWeek(stepsDate);
                switch (dayOfWeek) {
                    case Calendar.MONDAY:
                        return getString(R.string.hbx_sport_step_monday); // 星期一
                    case Calendar.TUESDAY:
                        return getString(R.string.hbx_sport_step_tuesday);
                    case Calendar.WEDNESDAY:
                        return getString(R.string.hbx_sport_step_wednesday);
                    case Calendar.THURSDAY:
                        return getString(R.string.hbx_sport_step_thursday);
                    case Calendar.FRIDAY:
                        return getString(R.string.hbx_sport_step_friday);
                    case Calendar.SATURDAY:
                        return getString(R.string.hbx_sport_step_saturday);
                    case Calendar.SUNDAY:
                        return getString(R.string.hbx_sport_step_sunday);
                }
            } else if (type == 1) {
                // 月
                int dayOfMonth = toDayOfMonth(stepsDate); // 当月号数
                // For example, an entry dated on the 15th of its month gives the label "15".
                return String.valueOf(dayOfMonth);
            }
            return "";
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * 步行数值格式化
     */
    public class BarValueFormatter implements IValueFormatter {
        private BarLineChartBase<?> chart;

        public BarValueFormatter(BarLineChartBase<?> chart) {
            this.chart = chart;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Truncates rather than rounds, so 1234.9 shows as 1234.
            return String.valueOf((int) value);
        }
    }

    /**
     * Y轴标签格式化
     */
    public class StepCountAxisFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The value is truncated and the step unit string appended, so 5000.0 becomes 5000
            // followed by that unit.
            return String.valueOf((int) value) + getString(R.string.hbx_step_count_target_unit);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }
    //endregion


    private int toDayOfMonth(long seconds) {
        // Reuses the shared date and calendar instead of allocating per label;
        // Calendar.getInstance uses the default time zone, so the day reported depends on it.
        date.setTime(seconds * 1000);
        calendar.setTime(date);

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return dayOfMonth;
    }

    private int toDayOfWeek(long seconds) {
        // Same conversion as toDayOfMonth; the result is a Calendar constant from SUNDAY to
        // SATURDAY.
        date.setTime(seconds * 1000);
        calendar.setTime(date);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek;
    }

    /**
     * Scratch objects shared by both date helpers; each call overwrites them, so a result is only
     * valid until the next call.
     */
    final Date date = new Date();
    private Calendar calendar = Calendar.getInstance();

    //region 数据相关
    private StepCountPresenter.View2 presenterView = new StepCountPresenter.View2() {

        @Override
        public void onWalkCountLoaded(CalcWalkCountBean data) {
            // The load can finish after the fragment has left its activity; returning here keeps
            // chart updates and getString calls off a detached fragment.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            if (data == null) {
                return;
            }

            List<StepsBean> stepList = data.getSteps();
            // A null step list gives null data, and the chart keeps whatever it showed before.
            BarData chartData = buildChartData(stepList);
            if (chartData != null) {
                chart.setData(chartData);
                chart.invalidate();

                // The range limit is set after setData and only for month pages; week pages show
                // every bar.
                if (type == 1) {
                    //月，显示20条数据
                    chart.setVisibleXRangeMaximum(visibleRangeMax);
                }
            }
        }

        @Override
        public void showLoading() {
            SportStepItemFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            SportStepItemFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence title) {
            SportStepItemFragment.this.showToast(title);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            SportStepItemFragment.this.showToast(resId);
        }
    };

    //endregion

    //region 事件

    /**
     * 接收事件，并计算数据图表切换
     */
    @Subscribe
    public void onEvent(GetSportStepItemDataEvent event) {
        // Events that arrive before onViewCreated built the presenter, or after the fragment is
        // detached, are dropped.
        if (!isAdded() || presenter == null) {
            return;
        }

        // Position and type come from the event, not from this fragment's own fields, so every
        // registered page forwards the same request to its presenter.
        presenter.calcStepRange(event.position, event.type);
    }

    //endregion
}
