/*
 * Runs one heart-rate measurement screen in a single container. On first creation it adds the
 * measuring fragment, built from a bitmap passed in the launching intent. When a
 * MeasureHeartRateOKEvent arrives over EventBus, it swaps the container to a result fragment built
 * from the event's list. The activity is registered with the default EventBus from onCreate until
 * onDestroy. newFragment works as a state flag: while it is non-null, back and the toolbar arrow
 * call startMeasuring on it instead of leaving, and the event handler clears it.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.MeasureHeartRateOKEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateMeasureNewFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateMeasureResultFragment;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateMeasureActivity extends BaseActivity {

    /**
     * Intent extra key for a Bitmap; showFragment reads it with getParcelableExtra and hands the
     * result, possibly null, to the measuring fragment.
     */
    public static final String EXTRA_BITMAP = "BITMAP";

    private ImageView backView;
    private TextView titleView;

    // fragment
    private Fragment currentFragment;
    /**
     * Non-null only while the measuring fragment is in the container; set to null once the result
     * fragment replaces it.
     */
    private HeartRateMeasureNewFragment newFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_measure);
        EventBus.getDefault().register(this);
        bindListeners();
        initViews();
        initData();
        // On a fresh start the fragment is created here; after recreation the fragment manager has
        // already restored it, so it is looked up by tag instead of adding a second copy.
        if (savedInstanceState == null) {
            showDefaultFragment();
        } else {
            // Yields null if no fragment with this tag was restored, and then back presses finish
            // the activity normally.
            newFragment = (HeartRateMeasureNewFragment) getSupportFragmentManager().findFragmentByTag(HeartRateMeasureNewFragment.TAG);
            currentFragment = newFragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While measuring, back is taken over to call startMeasuring; only after the result is
        // shown does it leave the screen.
        if (newFragment != null) {
            newFragment.startMeasuring();
        } else {
            super.onBackPressed();
        }
    }

    //==============================================================================================

    private void bindListeners() {
        // 返回
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newFragment != null) {
                    newFragment.startMeasuring();
                } else {
                    finish();
                }
            }
        });
    }

    private void initViews() {
        // view
        backView = (ImageView) findViewById(R.id.toolbar_menu_back);
        titleView = (TextView) findViewById(R.id.toolbar_title_tv);
    }

    private void initData() {

    }

    private void showDefaultFragment() {
        showFragment(0);
    }

    /**
     * Only type 0 is handled; any other value just hides the current fragment and commits. A
     * second call for type 0 shows the existing instance rather than adding another.
     */
    public void showFragment(int type) {
        // fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (type == 0) {
            if (newFragment == null) {
                newFragment = HeartRateMeasureNewFragment.newInstance((Bitmap) getIntent().getParcelableExtra(EXTRA_BITMAP));
                currentFragment = newFragment;
                transaction.add(R.id.container_layout, newFragment, HeartRateMeasureNewFragment.TAG);
            } else {
                currentFragment = newFragment;
                transaction.show(newFragment);
            }
        }
        transaction.commit();
    }

    /**
     * Event 测试测量结束
     */
    @Subscribe
    public void onEvent(MeasureHeartRateOKEvent event) {
        // backView is assigned in initViews, which runs after EventBus registration in onCreate,
        // so this check skips events that arrive before the views are bound.
        if (backView != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            HeartRateMeasureResultFragment fragment =
                    HeartRateMeasureResultFragment.newInstance(event.heartRateStorageList);

            // replace removes every fragment in container_layout, including the measuring one, and
            // adds the result fragment under its own tag.
            transaction.replace(R.id.container_layout,
                    fragment, HeartRateMeasureResultFragment.TAG);
            transaction.commit();

            // With this cleared, back and the toolbar arrow finish the activity instead of calling
            // startMeasuring.
            newFragment = null;
        }
    }

}
