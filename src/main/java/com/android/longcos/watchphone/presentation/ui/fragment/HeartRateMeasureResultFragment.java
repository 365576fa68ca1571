/*
 * Shows the summary of a finished heart-rate measurement. The HeartRateStorage records passed to
 * newInstance go to HeartRateResultPresenter.drawChart once the views are found. The presenter
 * reports a title, minimum, maximum and average back through viewCallback, which writes them into
 * text views. The exit button finishes the host activity. Whenever this view is destroyed a
 * FlushHeartRateEvent is posted, and HeartRateMonthFragment subscribes to that event to reload its
 * history.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.base.HeartRateChartPresenter;
import com.android.longcos.watchphone.presentation.heartrate.HeartRateResultPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHeartRateEvent;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeartRateMeasureResultFragment extends BaseFragment {

    public static final String TAG = HeartRateMeasureResultFragment.class.getSimpleName();

    /**
     * Key under which newInstance stores the record list and onCreate reads it back.
     */
    private static final String WATCH_OBJ_KEY = "watch_obj";

    /**
     * Read from the arguments in onCreate; stays null if the fragment was created without
     * arguments.
     */
    private ArrayList<HeartRateStorage> records;

    private HeartRateResultPresenter presenter;
    private TextView timeView;
    private TextView lowView;
    private TextView averageView;
    private TextView greatView;
    private View exitView;

    public HeartRateMeasureResultFragment() {
    }

    /**
     * The list is stored as a parcelable array list, so it comes back intact when the framework
     * recreates the fragment.
     */
    public static HeartRateMeasureResultFragment newInstance(ArrayList<HeartRateStorage> objs) {
        HeartRateMeasureResultFragment fragment = new HeartRateMeasureResultFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(WATCH_OBJ_KEY, objs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            records = getArguments().getParcelableArrayList(WATCH_OBJ_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_measure_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is built here rather than in onCreate because its callbacks write into
        // views that exist only now.
        presenter = new HeartRateResultPresenter(viewCallback, getActivity());

        timeView = (TextView) findViewById(R.id.time_view);
        lowView = (TextView) findViewById(R.id.low_view);
        averageView = (TextView) findViewById(R.id.average_view);
        greatView = (TextView) findViewById(R.id.great_view);
        exitView = findViewById(R.id.exit_view);

        setupExitButton();
        // Runs after the view lookups and the exit-button setup, because the callbacks drawChart
        // triggers write into those text views.
        loadRecords();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted on every view destruction, including the one caused by the exit button finishing
        // the activity, so any registered history screen reloads.
        EventBus.getDefault().post(new FlushHeartRateEvent());
    }

    private void setupExitButton() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity also destroys this view, which triggers the flush event
                // in onDestroyView.
                getActivity().finish();
            }
        });
    }

    private void loadRecords() {
        presenter.drawChart(records);
    }

    /**
     * Numeric values arrive as floats and are cast to int, which truncates toward zero; for
     * example, an average of 72.8 is shown as "72". clearChart finishes the host activity instead
     * of clearing any view.
     */
    private HeartRateChartPresenter.HeartRateChartView viewCallback = new HeartRateChartPresenter.HeartRateChartView() {

        @Override
        public void clearChart() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().finish();
            }
        }

        @Override
        public void drawAverageLine(float average) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                averageView.setText(String.valueOf((int)average));
            }
        }

        @Override
        public void setMaxValue(float max) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                greatView.setText(String.valueOf((int)max));
            }
        }

        @Override
        public void setMinValue(float min) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                lowView.setText(String.valueOf((int)min));
            }
        }

        @Override
        public void showTitle(String message) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // The title text goes into the time view.
                timeView.setText(message);
            }
        }

        @Override
        public void showLoading() {
            HeartRateMeasureResultFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            HeartRateMeasureResultFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            HeartRateMeasureResultFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int text) {
            HeartRateMeasureResultFragment.this.showToast(text);
        }
    };
}
