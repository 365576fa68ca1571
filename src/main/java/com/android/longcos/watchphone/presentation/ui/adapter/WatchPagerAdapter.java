package com.android.longcos.watchphone.presentation.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.longcos.watchphone.presentation.ui.fragment.MenuDeviceItemFragment;
import com.cydetra.business.common.model.WatchsStorage;

/**
 * The home screen's pages, one watch card each. A null array shows no pages.
 */
public class WatchPagerAdapter extends FragmentStatePagerAdapter {

    private WatchsStorage[] watches;

    public WatchPagerAdapter(FragmentManager fm, WatchsStorage[] watches) {
        super(fm);
        this.watches = watches;
    }

    public WatchsStorage[] getWatches() {
        return watches;
    }

    /**
     * Replaces the watches and rebuilds the pages.
     */
    public void setWatches(WatchsStorage[] watches) {
        this.watches = watches;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return MenuDeviceItemFragment.newInstance(watches[position]);
    }

    @Override
    public int getCount() {
        return watches == null ? 0 : watches.length;
    }

    /**
     * Every page is made again after setWatches, so a card never keeps another watch's data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
