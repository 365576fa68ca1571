/*
 * Plots blood oxygen readings for a chosen date as a line chart, along with an average text and a
 * tip text. BloodOxygenPresenter, created in onViewCreated, drives the screen through the View2
 * callback. It can clear the chart, fill it with a list of readings, and set the two texts. The
 * time button opens a bottom date dialog seeded from the presenter's date, and confirming stores
 * the chosen day in the presenter and asks it to refresh. presenter.init runs only after the chart
 * is configured, so the first data it delivers lands on a chart with its final axes and styling.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.model.BloodOxygenBean;
import com.android.longcos.watchphone.presentation.heartrate.BloodOxygenPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
import java.util.List;

public final class BloodOxygenFragment extends BaseFragment {

    public static final String TAG = BloodOxygenFragment.class.getSimpleName();

    private TextView averageView;
    private TextView tipView;
    private LineChart chart;
    private Button timeButton;

    private BloodOxygenPresenter presenter;

    /**
     * Each UI method returns early when the fragment is detached or its activity is finishing. It
     * also returns when its target view is still null, since the presenter may answer after the
     * screen is gone.
     */
    private BloodOxygenPresenter.View2 viewCallback = new BloodOxygenPresenter.View2() {

        @Override public void showBloodOxygen(List<BloodOxygenBean> bloodOxygenBeans) {
            if(getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(chart == null) {
                return;
            }

            // A null or empty list clears the chart, which then shows the no-data text set in
            // initChart.
            if(bloodOxygenBeans != null && !bloodOxygenBeans.isEmpty()) {
                final LineData lineData = buildLineData(bloodOxygenBeans);
                chart.setData(lineData);
                chart.invalidate();
            } else {
                chart.clear();
            }
        }

        // Loading only clears the old plot; this method shows no spinner.
        @Override public void showLoading() {
            if(getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(chart == null) {
                return;
            }
            chart.clear();
        }

        @Override public void showMessage(String message) {
            if(getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(averageView == null) {
                return;
            }
            averageView.setText(message);
        }

        @Override public void showError(String error) {
            if(getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(tipView == null) {
                return;
            }
            tipView.setText(error);
        }

        @Override
        public void showProgress() {
            BloodOxygenFragment.this.showProgress();
        }

        @Override public void hideProgress() {
            BloodOxygenFragment.this.hideProgress();
        }

        @Override public void showToast(final CharSequence message) {
            BloodOxygenFragment.this.showToast(message);
        }

        @Override public void showToastRes(@StringRes final int stringResId) {
            BloodOxygenFragment.this.showToastRes(stringResId);
        }

    };

    /**
     * Takes no arguments, because the date and the data come entirely from the presenter.
     */
    public static BloodOxygenFragment newInstance() {

        final BloodOxygenFragment fragment = new BloodOxygenFragment();

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blood_oxygen, container, false);
    }

    @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before the views are looked up, but nothing is asked of it
        // until init at the end.
        presenter = new BloodOxygenPresenter(viewCallback, getActivity());
        averageView = (TextView)findViewById(R.id.average_blood_oxygen_num_view);
        tipView = (TextView)findViewById(R.id.tip_view);
        chart = (LineChart)findViewById(R.id.day_chart);
        timeButton = (Button)findViewById(R.id.time_view);

        initTimeButton();
        initChart();

        presenter.init(savedInstanceState);

    }

    /**
     * Each tap inflates a new dialog and date picker; nothing is reused between taps.
     */
    private void initTimeButton() {
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final View dialogView = View.inflate(getActivity(), R.layout.long_choose_date_dialog, null);
                // The picker opens on the presenter's current date, so reopening it shows the last
                // chosen day.
                final Calendar c = presenter.getBloodOxygenDate();
                final WheelDatePicker datePicker = (WheelDatePicker)dialogView.findViewById(R.id.date_picker);

                datePicker.setDate(c);
                datePicker.setWheelMargin(100);

                final ViewHolder holder = new ViewHolder(dialogView);

                DialogPlus.newDialog(getActivity())
                          .setContentHolder(holder)
                          .setHeader(R.layout.long_dialog_header)
                          .setCancelable(true)
                          .setGravity(Gravity.BOTTOM)
                          .setOnDismissListener(null)
                          .setExpanded(false)
                          .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                          .setOnCancelListener(null)
                          .setContentBackgroundResource(android.R.color.white)
                          .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                              @Override public void onClick(DialogPlus dialog, View v) {
                                  final int id = v.getId();
                                  // On confirm, setDateRange comes before refreshBloodOxygen so
                                  // the refresh sees the new day. Cancel only closes the dialog,
                                  // and clicks on any other view leave it open.
                                  if(id == R.id.sure_layout) {
                                      final int yearVaule = datePicker.getYear();
                                      final int monthValue = datePicker.getMonth();
                                      final int dayValue = datePicker.getDay();

                                      presenter.setDateRange(yearVaule, monthValue, dayValue);
                                      presenter.refreshBloodOxygen();

                                      dialog.dismiss();
                                  } else if(id == R.id.cancel_layout) {
                                      dialog.dismiss();
                                  }
                              }
                          })
                          .create()
                          .show();
            }
        });
    }

    /**
     * Configures the chart once for each view: no grid background or description, with touch and
     * drag on.
     */
    private void initChart() {

        chart.setDrawGridBackground(false);

        Description description = chart.getDescription();
        description.setEnabled(false);

        // Shown whenever the chart holds no data, including after clear.
        chart.setNoDataText(getString(R.string.hbx_common_no_data));

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        // enable pinch zoom
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.TRANSPARENT);

        // The x axis is hidden entirely; its values are the list positions assigned in
        // buildLineData.
        final XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawLabels(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);

        final YAxis leftAxis = chart.getAxisLeft();

        leftAxis.removeAllLimitLines();
        // The vertical range is fixed at 60 to 100 whatever the data, so a reading of 80 sits
        // halfway. The labels, grid lines and the axis itself are all hidden.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(60f);
        leftAxis.setYOffset(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);


        final YAxis rightAxis = chart.getAxisRight();
        // Only the left axis sets the range; the right one is switched off.
        rightAxis.setEnabled(false);

        // Both selection callbacks are empty, so choosing a point triggers no action of this
        // fragment.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override public void onValueSelected(final Entry e, final Highlight h) {

            }

            @Override public void onNothingSelected() {

            }
        });

    }

    /**
     * Returns null for a null list; showBloodOxygen calls it only with a non-empty one. Each
     * reading becomes one point whose x is its index. For readings 95, 97 and 96 the points are
     * (0,95), (1,97) and (2,96), evenly spaced whatever their times.
     */
    private LineData buildLineData(final List<BloodOxygenBean> bloodOxygenBeans) {
        if(bloodOxygenBeans == null) {
            return null;
        }

        final int size = bloodOxygenBeans.size();
        final ArrayList<Entry> values = new ArrayList<Entry>();

        for(int i = 0; i < size; i++) {
            final BloodOxygenBean bloodOxygenBean = bloodOxygenBeans.get(i);
            final int bloodPressureValue = bloodOxygenBean.getBloodOxygen();
            final Entry entry = new Entry(i, bloodPressureValue);
            values.add(entry);
        }

        // A single data set, labelled from a string resource.
        final LineDataSet set1 = new LineDataSet(values, getString(R.string
                                                                           .hbx_blood_oxygen_tip5));

        set1.disableDashedLine();
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        // Drawn as a smooth cubic curve in white, 2 wide, with no point circles, value labels or
        // fill.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        final List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        final LineData data = new LineData(dataSets);

        return data;
    }


}
