/*
 * Shows heart-rate history with a chart and a day list. A HeartRatePresenter backed by
 * HeartRateRepositoryImpl loads the data and reports through viewCallback. A HeartRateView chart,
 * built in code with the presenter, receives the statistics and three text labels. A vertical
 * RecyclerView lists day entries through a HeartRateDayAdapter that is created on the first
 * showHistory call. A FlushHeartRateEvent on EventBus triggers presenter.loadHistory, and the host
 * can read the chart's data map or restore its scroll.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.HeartRateRepositoryImpl;
import com.android.longcos.watchphone.presentation.base.HeartRateHistoryPresenter;
import com.android.longcos.watchphone.presentation.presenter.impl.HeartRatePresenter;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.android.longcos.watchphone.presentation.ui.decoration.DividerItemDecoration;
import com.android.longcos.watchphone.presentation.ui.adapter.HeartRateDayAdapter;
import com.android.cydetra.watchphone.presentation.ui.heartrate.HeartRateView;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHeartRateEvent;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateMonthFragment extends BaseFragment {

    public static final String TAG = HeartRateMonthFragment.class.getSimpleName();

    private HeartRatePresenter presenter;

    private RecyclerView recyclerView;
    /**
     * Built in code rather than found in the layout; its root view is handed to the adapter
     * together with the data.
     */
    private HeartRateView chart;

    /**
     * Created lazily on the first showHistory call and reused after that.
     */
    private HeartRateDayAdapter adapter;

    public HeartRateMonthFragment() {
    }

    public static HeartRateMonthFragment newInstance() {
        return new HeartRateMonthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_month, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister call in onDestroyView, so flush events are handled only while
        // the view exists.
        EventBus.getDefault().register(this);

        presenter = new HeartRatePresenter(viewCallback, getActivity(), new HeartRateRepositoryImpl(getActivity()));

        initRecyclerView();
        // initHeader must follow presenter creation because the chart takes the presenter. It must
        // also come before start, or callbacks would find chart null and skip their work.
        initHeader();
        initFooter();

        presenter.start(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.record_rv1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

    }

    private void initHeader() {
        chart = new HeartRateView(getActivity(), presenter);
    }

    private void initFooter() {
    }

    /**
     * Returns null until onViewCreated has built the chart.
     */
    public Map<String, Object> getChartData() {
        return chart != null ? chart.getDataMap() : null;
    }

    /**
     * Does nothing when the chart has not been built yet.
     */
    public void refreshChart() {
        if (chart != null) {
            chart.restoreScroll();
        }
    }

    @Subscribe
    public void onEvent(FlushHeartRateEvent event) {
        // A flush while the activity is finishing or the fragment is detached is ignored.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            presenter.loadHistory();
        }
    }

    private HeartRateHistoryPresenter.HeartRateHistoryView viewCallback = new HeartRateHistoryPresenter.HeartRateHistoryView() {
        @Override
        public void showHistoryEmpty() {
            // An empty history finishes the host activity.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().finish();
            }
        }

        @Override
        public void hideHistoryLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Blanks all three chart labels by reusing the callbacks below with empty strings.
                // The error goes to the average text, the title to the great text, and the notice
                // to the low text.
                showHistoryError("");
                showDateTitle("");
                showHistoryNotice("");
            }
        }

        @Override
        public void showHistoryError(String message) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (chart != null)
                    chart.setAverageText(message);
            }
        }

        @Override
        public void showDateTitle(String title) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (chart != null)
                    chart.setGreatText(title);
            }
        }

        @Override
        public void showHistoryNotice(String notice) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (chart != null)
                    chart.setLowText(notice);
            }
        }

        @Override
        public void showHistory(List<HeartRateViewModel> data) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (chart != null) {
                    // The first result creates the adapter and attaches it; later results go
                    // through setData, so the RecyclerView keeps the same adapter instance.
                    if (adapter == null) {
                        adapter = new HeartRateDayAdapter(getActivity(), chart.getRootView(), data);
                        // The click listener is set but has an empty body, so tapping a day does
                        // nothing here.
                        adapter.setOnItemClickListener(new HeartRateDayAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(View item, int position, HeartRateViewModel model) {
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setData(data);
                    }
                }
            }
        }

        @Override
        public void showHistoryStats(List<HeartRateStorage> all, List<HeartRateStorage> daytime, List<HeartRateStorage> night) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Stats are passed on only when daytime is non-null; all and night are handed to
                // the chart without a check.
                if (chart != null && daytime != null) {
                    chart.setData(all, daytime, night);
                }
            }
        }

        @Override
        public void showHistoryLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Starting a load clears the chart's existing data.
                if (chart != null)
                    chart.clearData();
            }
        }

        @Override
        public void showLoading() {
            HeartRateMonthFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            HeartRateMonthFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            HeartRateMonthFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int text) {
            HeartRateMonthFragment.this.showToast(text);
        }
    };

}
