/*
 * Wraps a list of StepData; each page is a new SportStepItemFragment built from that entry, its
 * index and the week-or-month type. FragmentStatePagerAdapter keeps saved state for pages away
 * from the current one rather than their fragments.
 */
package com.android.longcos.watchphone.presentation.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.android.longcos.watchphone.presentation.ui.fragment.SportStepItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the step screen: one step chart page per week or month (type 0 or 1), oldest first.
 */
public class SportStepPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SportStepHelper.StepData> stepDataList;
    private final int type;

    public SportStepPagerAdapter(FragmentManager fragmentManager, List<SportStepHelper.StepData> stepDataList, int type) {
        super(fragmentManager);
        // A null list becomes empty, so getCount is 0 and getItem is never called.
        this.stepDataList = stepDataList != null ? stepDataList : new ArrayList<SportStepHelper.StepData>();
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        return SportStepItemFragment.newInstance(stepDataList.get(position), position, type);
    }

    @Override
    public int getCount() {
        return stepDataList.size();
    }

    /**
     * Indexed like the pages, so the current page's entry can be read without its fragment; an
     * index out of range throws IndexOutOfBoundsException.
     */
    public SportStepHelper.StepData getStepData(int position) {
        return stepDataList.get(position);
    }
}
