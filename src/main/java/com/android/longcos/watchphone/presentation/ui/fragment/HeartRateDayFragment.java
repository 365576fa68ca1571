/*
 * Shows one day of heart-rate records as a list plus a chart. onViewCreated builds a
 * HeartRateDayPresenter with viewCallback and a repository, then prepares the RecyclerView and a
 * HeartRateDataHelper that shares the presenter. Finally it calls presenter.onCreate to start
 * loading. The presenter answers through viewCallback, which forwards messages and chart data to
 * the helper and fills the list adapter. A FlushHeartRateEvent on the EventBus makes the presenter
 * load again, and the host reads or reloads chart data through getRecordData and reload.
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
import com.android.longcos.watchphone.presentation.base.HeartRatePresenter;
import com.android.longcos.watchphone.presentation.heartrate.HeartRateDayPresenter;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.android.longcos.watchphone.presentation.ui.decoration.DividerItemDecoration;
import com.android.longcos.watchphone.presentation.ui.adapter.HeartRateDayAdapter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHeartRateEvent;
import com.android.longcos.watchphone.presentation.ui.heartrate.HeartRateDataHelper;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateDayFragment extends BaseFragment{
    public static final String TAG = HeartRateDayFragment.class.getSimpleName();

    private HeartRateDayPresenter presenter;

    private HeartRateDataHelper dataHelper;

    private HeartRateDayAdapter recordAdapter;

    private RecyclerView recordList;

    /**
     * Every callback that touches views first checks that the activity exists, is not finishing
     * and that the fragment is added. A presenter reply that arrives after the screen is gone is
     * therefore dropped instead of touching a detached view. dataHelper is also null-checked
     * because it is only created in initRecyclerView.
     */
    private HeartRatePresenter.HeartRateView viewCallback = new HeartRatePresenter.HeartRateView() {
        @Override
        public void showError(String errorMessage) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    dataHelper.showError(errorMessage);
                }
            }
        }

        @Override
        public void showMessage(String message) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    dataHelper.showMessage(message);
                }
            }
        }

        @Override
        public void showWarning(String warning) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    dataHelper.showWarning(warning);
                }
            }
        }

        // Loading is cleared by sending empty strings to the error, message and warning callbacks.
        // Each of those re-checks the guards and passes the empty text on to dataHelper.
        @Override
        public void hideLoading() {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                showError("");
                showMessage("");
                showWarning("");
            }
        }

        @Override
        public void showLoading() {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    dataHelper.showLoading();
                }
            }
        }

        // The adapter is created lazily on the first result, using the chart type dataHelper
        // reports at that moment; later results only swap its data through setData. The item click
        // listener does nothing.
        @Override
        public void showHeartRates(List<HeartRateViewModel> heartRates) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    if(recordAdapter == null){
                        recordAdapter = new HeartRateDayAdapter(getActivity(),dataHelper.getChartType(),heartRates);
                        recordAdapter.setOnItemClickListener(new HeartRateDayAdapter.ItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position, HeartRateViewModel model){

                            }

                        });
                        recordList.setAdapter(recordAdapter);
                    }else{
                        recordAdapter.setData(heartRates);
                    }
                }
            }
        }

        // The same stored list is passed as all three chart series. A null list leaves the chart
        // untouched.
        @Override
        public void showStoredHeartRates(List<HeartRateStorage> heartRates) {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                if(dataHelper != null){
                    if(heartRates != null){
                        dataHelper.setChartData(heartRates,heartRates,heartRates);
                    }
                }
            }
        }

        @Override
        public void showEmpty() {
            if(getActivity() != null &&
                    !getActivity().isFinishing() &&
                    isAdded()){
                getActivity().finish();
            }
        }

        // The progress-dialog and toast callbacks delegate straight to BaseFragment without the
        // attachment guard used above.
        @Override
        public void showProgressDialog() {
            HeartRateDayFragment.this.showProgressDialog();
        }

        @Override
        public void hideProgressDialog() {
            HeartRateDayFragment.this.hideProgressDialog();
        }

        @Override
        public void showProgressDialog(CharSequence message) {
            HeartRateDayFragment.this.showProgressDialog(message);
        }

        @Override
        public void showProgressDialog(@StringRes int message) {
            HeartRateDayFragment.this.showProgressDialog(message);
        }

        @Override
        public void showToast(@StringRes int text) {
            HeartRateDayFragment.this.showToast(text);
        }

    };

    public static HeartRateDayFragment newInstance(){
        HeartRateDayFragment instance = new HeartRateDayFragment();

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_day, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // The presenter must exist before initRecyclerView runs, because HeartRateDataHelper is
        // constructed with it there. presenter.onCreate comes last so its first callbacks find
        // recordList and dataHelper ready.
        presenter = new HeartRateDayPresenter(viewCallback,getActivity(),new HeartRateRepositoryImpl(getActivity()));

        initRecyclerView();
        initExtra();
        initListeners();


        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onViewCreated, so each created view
        // registers once. Without it, the EventBus would keep this fragment and deliver flush
        // events after its views are gone.
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView(){
        recordList = (RecyclerView) findViewById(R.id.record_rv1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recordList.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity());
        recordList.addItemDecoration(divider);


        dataHelper = new HeartRateDataHelper(getActivity(),presenter);

    }

    private void initExtra(){

    }

    private void initListeners(){


    }

    /**
     * Returns null until the view has been created, since dataHelper is built in initRecyclerView.
     */
    public Map<String,Object> getRecordData(){
        if(dataHelper != null)
            return dataHelper.getChartData();
        return null;
    }

    public void reload(){
        if(dataHelper != null){
            dataHelper.reload();
        }
    }



    @Subscribe
    public void onEvent(FlushHeartRateEvent event){
        if(getActivity() != null &&
                !getActivity().isFinishing() &&
                isAdded()){
            presenter.loadHeartRate();
        }
    }
}
