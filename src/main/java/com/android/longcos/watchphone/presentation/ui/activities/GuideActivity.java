/*
 * Shows a swipeable pager with one GuideItemFragment per drawable in PAGES, in array order. Only
 * the fragment for the final index is told it is the last page. setBackEnable(false) is called on
 * the base class before the pager is set up.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.GuideItemFragment;
import com.cydetra.business.watchsdk.R;

/**
 * The guide shown on the first run: one picture per page, swiped through; the last page's start
 * button opens the login screen.
 */
public class GuideActivity extends BaseActivity {

    /**
     * The page count and order come only from this array; adding a drawable adds a page and moves
     * the last-page flag to it.
     */
    private static final int[] PAGES = {
            R.drawable.guide_page_1,
            R.drawable.guide_page_2,
            R.drawable.guide_page_3,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setBackEnable(false);

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With three pages only position 2 gets true.
                return GuideItemFragment.newInstance(PAGES[position], position == PAGES.length - 1);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
    }
}
