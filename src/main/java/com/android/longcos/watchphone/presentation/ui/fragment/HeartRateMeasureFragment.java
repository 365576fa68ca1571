/*
 * Runs a live heart-rate measurement screen. onViewCreated binds the views, sets up listeners and
 * an empty line chart, creates a HeartRateMeasurePresenter and starts it. The presenter drives the
 * UI through viewCallback: it pulses the heart icon while pushing is on, appends each reading to
 * the chart, switches to a ring showing a final value, and updates the tip text.
 * PushHeartRateMessagesEvent posts on the EventBus are forwarded to the presenter. The progress
 * bar reaching 100 asks for the result, and the stop view turns pushing off.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.HeartRateRepositoryImpl;
import com.android.longcos.watchphone.presentation.base.PushHeartRatePresenter;
import com.android.longcos.watchphone.presentation.heartrate.HeartRateMeasurePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.PushHeartRateMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.view.numberprogressbar.NumberProgressBar;
import com.android.longcos.watchphone.presentation.ui.view.numberprogressbar.OnProgressChangeListener;
import com.android.longcos.watchphone.presentation.ui.view.sectorprogressview.ColorfulRingProgressView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateMeasureFragment extends BaseFragment{
    public static final String TAG = HeartRateMeasureFragment.class.getSimpleName();


    private HeartRateMeasurePresenter presenter;

    private ImageView heartView;

    private LineChart chart;

    private TextView tipView;

    private View progressLayout;

    private NumberProgressBar progressBar;

    private ColorfulRingProgressView ringView;

    private View progressTextLayout;

    private TextView progressText;

    private View stopView;

    /**
     * These form the current Y-axis range for the live chart. addChartEntry only widens it, in
     * steps of ten, when a reading falls outside, and never narrows it again for the life of the
     * fragment.
     */
    private int minValue = 50;
    private int maxValue = 100;

    /**
     * Held in a field so the unchecked branch of setSwitchChecked and onDestroyView can cancel the
     * running pulse.
     */
    private AnimatorSet animatorSet;

    private PushHeartRatePresenter.PushHeartRateView viewCallback = new PushHeartRatePresenter.PushHeartRateView() {

        @Override
        public void hideProgressDialog() {
            HeartRateMeasureFragment.this.hideProgressDialog();
        }

        @Override
        public void showProgressDialog() {
            HeartRateMeasureFragment.this.showProgressDialog();
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            HeartRateMeasureFragment.this.showToast(resId);
        }

        // When checked, the heart icon shrinks to 40% of its size and fades to 20% alpha, then
        // reverses. Each half cycle lasts 600 ms after a 100 ms delay, and the repeat count of
        // Integer.MAX_VALUE keeps it pulsing in effect until cancelled. Each checked call builds a
        // new set and stores it in animatorSet.
        @Override
        public void setSwitchChecked(boolean checked) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(checked){
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(heartView,"scaleX",1f,0.4f);
                    animator1.setRepeatMode(ValueAnimator.REVERSE);
                    animator1.setRepeatCount(Integer.MAX_VALUE);
                    animator1.setStartDelay(100L);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(heartView,"scaleY",1f,0.4f);
                    animator2.setRepeatMode(ValueAnimator.REVERSE);
                    animator2.setRepeatCount(Integer.MAX_VALUE);
                    animator2.setStartDelay(100L);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(heartView,"alpha",1f,0.2f);
                    animator3.setRepeatMode(ValueAnimator.REVERSE);
                    animator3.setRepeatCount(Integer.MAX_VALUE);
                    animator3.setStartDelay(100L);
                    animatorSet = new AnimatorSet();
                    animatorSet.setDuration(600L);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(animator1,animator2,animator3);
                    animatorSet.start();
                }else{
                    heartView.clearAnimation();

                    if(animatorSet != null){
                        animatorSet.cancel();
                    }
                }
            }
        }

        @Override
        public void showHeartRate(int heartRate) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                addChartEntry(heartRate);
            }
        }

        // The first call swaps the pulsing heart for the ring and its text. Every call then shows
        // the same value both as the ring percent and as plain text.
        @Override
        public void showMinRate(int minRate) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(ringView.getVisibility() != View.VISIBLE){
                    ringView.setVisibility(View.VISIBLE);
                    progressTextLayout.setVisibility(View.VISIBLE);
                    heartView.setVisibility(View.GONE);
                }
                ringView.setPercent(minRate);
                progressText.setText(String.valueOf(minRate));
            }
        }

        @Override
        public void showRateTip(int tipId) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){

                tipView.setText(tipId);
                ObjectAnimator.ofFloat(tipView,"rotationX",0,360).setDuration(500L).start();
            }
        }

        // Once the presenter reports that pushing has started, the host activity is closed.
        @Override
        public void onPushStarted() {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){

                getActivity().finish();
            }
        }

        @Override
        public void showProgressDialog(CharSequence message) {
            HeartRateMeasureFragment.this.showProgressDialog(message);
        }

        @Override
        public void showProgressDialog(@StringRes int message) {
            HeartRateMeasureFragment.this.showProgressDialog(message);
        }
    };

    public static HeartRateMeasureFragment newInstance(){
        HeartRateMeasureFragment instance = new HeartRateMeasureFragment();

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_measure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration happens before the presenter is assigned, which is why onEvent null-checks
        // presenter. The views must be bound before setListeners and initChart, which use them.
        // presenter.onCreate runs last so its callbacks find every view in place.
        EventBus.getDefault().register(this);

        presenter = new HeartRateMeasurePresenter(viewCallback,getActivity(),new HeartRateRepositoryImpl(getActivity()));

        heartView = (ImageView) findViewById(R.id.measure_heart_view);
        chart = (LineChart) findViewById(R.id.measure_chart);
        tipView = (TextView) findViewById(R.id.bottom_tip_view);
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        ringView = (ColorfulRingProgressView) findViewById(R.id.success_progress_view);
        progressTextLayout = findViewById(R.id.progress_text_layout);
        progressText = (TextView) findViewById(R.id.progress_text_view);
        stopView = findViewById(R.id.stop_view);

        setListeners();
        initChart();


        initData();

        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pulse, stopping the presenter and unregistering from the EventBus undo
        // what onViewCreated and setSwitchChecked started, so no callbacks or events reach views
        // that are gone.
        super.onDestroyView();

        if(animatorSet != null){
            animatorSet.cancel();
        }

        presenter.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    private void setListeners(){
        progressBar.setOnProgressBarListener(new OnProgressChangeListener() {
            @Override
            public void onProgressChange(int current, int max) {
                // When the progress bar reaches 100, the result is shown.
                if(current == 100){
                    presenter.showResult();
                }
            }
        });

        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping works by turning pushing off in the presenter; the presenter then
                // updates the UI through viewCallback.
                presenter.setPushEnabled(false);
            }
        });
    }

    /**
     * Grid, legend, description and both axes are hidden, so only the line itself is drawn. The
     * initial 50 to 130 range on the left axis is replaced by minValue and maxValue as soon as the
     * first reading arrives. An empty LineData is set so addChartEntry always finds data to append
     * to.
     */
    private void initChart(){
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText(getString(R.string.hbx_common_no_data));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.TRANSPARENT);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setXOffset(1f);
        xAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.removeAllLimitLines();

        leftAxis.setAxisMaxValue(130f);
        leftAxis.setAxisMinValue(50f);
        leftAxis.setYOffset(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        LineData data = new LineData();

        chart.setData(data);
    }

    private void initData(){

    }

    /**
     * An out-of-range reading widens the axis to the next multiple of ten beyond a ten-point
     * margin, using integer division. For example, a reading of 43 gives (43 - 10) / 10 * 10 = 30
     * as the new minimum, and 127 gives (127 + 10) / 10 * 10 = 130 as the new maximum. Readings
     * inside the current range leave it unchanged.
     */
    private void addChartEntry(int heartRate){
        if(heartRate < minValue){
            minValue = (heartRate - 10) / 10 * 10;
        }

        if(heartRate > maxValue){
            maxValue = (heartRate + 10) / 10 * 10;
        }

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMinValue(minValue);


        LineData data = chart.getData();

        if(data != null){
            ILineDataSet set = data.getDataSetByIndex(0);

            // The first reading creates the single data set at index 0; every later reading
            // appends to it.
            if(set == null){
                set = createDataSet();
                data.addDataSet(set);
            }

            // The x value is the count of entries before adding, so the points get x = 0, 1, 2 and
            // so on in arrival order.
            data.addEntry(new Entry(set.getEntryCount(),heartRate),0);
            data.notifyDataChanged();

            chart.notifyDataSetChanged();

            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(12f);

            // move to the latest entry
            chart.moveViewToX(data.getEntryCount());

        }

    }

    /**
     * Builds a smooth cubic-bezier line with no circles, fill or value labels, so only the curve
     * is drawn.
     */
    private LineDataSet createDataSet(){
        LineDataSet dateSet = new LineDataSet(null,"");
        dateSet.disableDashedLine();

        dateSet.setColor(Color.parseColor("#ff4800"));
        dateSet.setCircleColor(Color.WHITE);
        dateSet.setLineWidth(2f);
        dateSet.setCircleRadius(3f);
        dateSet.setDrawCircleHole(false);
        dateSet.setDrawCircles(false);
        dateSet.setValueTextSize(9f);

        dateSet.setDrawFilled(false);
        dateSet.setDrawValues(false);

        dateSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        return dateSet;
    }

    @Subscribe
    public void onEvent(PushHeartRateMessagesEvent messagesEvent){
        if(presenter != null){
            presenter.handlePushMessages(messagesEvent.list);
        }
    }
}
