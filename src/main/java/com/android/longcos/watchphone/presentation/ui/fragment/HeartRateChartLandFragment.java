/*
 * Hosts a landscape heart-rate chart. onViewCreated finds the content container and creates a
 * HeartRateLandView. Callers later push data through setChartData, which re-attaches that view's
 * content and hands it three series taken from a map. setChartData relies on onViewCreated having
 * run first, because both fields stay null until then.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.presentation.ui.heartrate.HeartRateLandView;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watchsdk.R;

import java.util.List;
import java.util.Map;

public class HeartRateChartLandFragment extends BaseFragment{
    public static final String TAG = HeartRateChartLandFragment.class.getSimpleName();

    private ViewGroup contentLayout;

    private HeartRateLandView chartHelper;


    public static HeartRateChartLandFragment newInstance(){
        HeartRateChartLandFragment instance = new HeartRateChartLandFragment();

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_chart_land, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(){
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);

        chartHelper = new HeartRateLandView(getActivity());
    }

    private void initData(){

    }

    private void initListeners(){

    }


    /**
     * The values stored under "high", "average" and "low" must each be a List or absent, or the
     * cast throws ClassCastException. A null map passes null for all three series to showData,
     * together with startValue. Clearing contentLayout first detaches the helper's content view,
     * so the same view can be added again on each call without already having a parent.
     */
    public void setChartData(Map<String, Object> data, int startValue) {
        List highData = null;
        List averageData = null;
        List lowData = null;

        contentLayout.removeAllViews();

        if (data != null) {
            highData = (List) data.get("high");
            averageData = (List) data.get("average");
            lowData = (List) data.get("low");
         }

        contentLayout.addView(chartHelper.getContentView());

        chartHelper.showData(highData, averageData, lowData, startValue);
    }

}
