/*
 * Shows a list of heart-rate readings and their stats inside a fragment. A HeartRatePresenter2 is
 * built with the anonymous HeartRateDayView listener and pushes loading state, texts, stats and
 * HeartRateViewModel rows back through it. Texts, stats and loading go to a HeartRateHelper, and
 * the rows go to a HeartRateDayAdapter that is built on first use. onViewCreated relies on a fixed
 * order: register on the EventBus, build the presenter, build the RecyclerView and helper, then
 * start the presenter. A FlushHeartRateEvent reloads data through presenter.loadDay(), and outside
 * callers reach the helper through getData() and refresh().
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
import com.android.longcos.watchphone.presentation.base.HeartRateDayPresenter;
import com.android.longcos.watchphone.presentation.heartrate.HeartRatePresenter2;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.android.longcos.watchphone.presentation.ui.decoration.DividerItemDecoration;
import com.android.longcos.watchphone.presentation.ui.adapter.HeartRateDayAdapter;
import com.android.longcos.watchphone.presentation.ui.heartrate.HeartRateHelper;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHeartRateEvent;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateWeekFragment extends BaseFragment {

    public static final String TAG = HeartRateWeekFragment.class.getSimpleName();

    /**
     * Takes no arguments, so nothing goes into the fragment's arguments bundle and every object is
     * built again in onViewCreated.
     */
    public static HeartRateWeekFragment newInstance() {
        HeartRateWeekFragment fragment = new HeartRateWeekFragment();
        return fragment;
    }

    private RecyclerView recyclerView;

    /**
     * Assigned in onViewCreated before initRecyclerView runs, so the helper built there receives a
     * non-null presenter.
     */
    private HeartRatePresenter2 presenter;
    private HeartRateHelper helper;
    /**
     * Stays null until the first showDayHeartRates call and is reused after that.
     */
    private HeartRateDayAdapter adapter;

    /**
     * Most UI callbacks first check that the fragment is still attached to a live activity,
     * because the presenter may answer after the user has left. The loading-dialog and toast
     * callbacks skip that check and go straight to BaseFragment.
     */
    private HeartRateDayPresenter.HeartRateDayView viewListener = new HeartRateDayPresenter.HeartRateDayView() {

        // When the presenter reports no data for the day, the hosting activity is closed instead
        // of an empty screen being shown.
        @Override
        public void showDayEmpty() {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            getActivity().finish();
        }

        // Blanks the texts through the sibling callbacks, and each of those repeats the lifecycle
        // and helper checks itself.
        @Override
        public void hideDayLoading() {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            // Clears the error, title and notice texts
            showDayError("");
            showDayTitle("");
            showDayNotice("");
        }

        @Override
        public void showDayError(String str) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            // The helper exists only after initRecyclerView has run, so callbacks that arrive
            // earlier are dropped.
            if(helper == null) {
                return;
            }

            helper.setErrorText(str);
        }

        @Override
        public void showDayTitle(String str) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(helper == null) {
                return;
            }

            helper.setTitleText(str);
        }

        @Override
        public void showDayNotice(String str) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(helper == null) {
                return;
            }

            helper.setNoticeText(str);
        }

        @Override
        public void showDayHeartRates(List<HeartRateViewModel> m) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(helper == null) {
                return;
            }
            // The first list builds the adapter with the helper's display option and attaches it.
            // Later lists, such as a reload after FlushHeartRateEvent, only replace the adapter's
            // data, so the RecyclerView keeps the same adapter.
            if(adapter == null) {
                adapter = new HeartRateDayAdapter(getActivity(), helper.getAdapterOption(), m);
                adapter.setOnItemClickListener(new HeartRateDayAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, HeartRateViewModel m) {

                    }
                });
                recyclerView.setAdapter(adapter);
            }
            else {
                adapter.setData(m);
            }

        }

        @Override
        public void showDayStats(List<HeartRateStorage> s1, List<HeartRateStorage> s2, List<HeartRateStorage> s3) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(helper == null) {
                return;
            }

            // Stats are passed on only when the second list is present. The first and third lists
            // are forwarded as they are, whether null or not.
            if(s2 == null) {
                return;
            }

            helper.setStats(s1, s2, s3);
        }

        @Override
        public void showDayLoading() {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if(helper == null) {
                return;
            }

            helper.startLoading();
        }

        @Override
        public void showLoading() {

            showLoadingDialog();
        }

        @Override
        public void hideLoading() {

            dismissLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence content) {

            HeartRateWeekFragment.this.showToast(content);
        }

        @Override
        public void showMessage(@StringRes int contentId) {

            HeartRateWeekFragment.this.showToast(contentId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_heart_rate_week, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so each view instance is subscribed
        // once. greenrobot EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);

        presenter = new HeartRatePresenter2(viewListener, getActivity(), new HeartRateRepositoryImpl(getActivity()));

        // Must follow the presenter construction, because initRecyclerView builds the helper from
        // the presenter.
        initRecyclerView();
        initViews();
        initData();

        // Started last, once the helper and RecyclerView exist, so the first callbacks can reach
        // them.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {

        recyclerView = (RecyclerView)findViewById(R.id.record_rv1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        helper = new HeartRateHelper(getActivity(), presenter);
    }

    private void initViews() {

    }

    private void initData() {

    }

    /**
     * Returns null before the view is created, since the helper is only made in onViewCreated.
     * Callers must handle that case.
     */
    public Map<String, Object> getData() {

        if(helper != null) {
            return helper.getData();
        }

        return null;
    }

    /**
     * Does nothing until the helper exists.
     */
    public void refresh() {

        if(helper != null) {
            helper.refresh();
        }
    }

    /**
     * Reloads the day's data on any FlushHeartRateEvent while the fragment is attached. The
     * event's contents are not read.
     */
    @Subscribe
    public void onEvent(FlushHeartRateEvent event) {

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()) {
            return;
        }

        presenter.loadDay();
    }
}
