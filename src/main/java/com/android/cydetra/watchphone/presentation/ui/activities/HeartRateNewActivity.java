/*
 * Shows heart-rate history in a portrait container that switches between day, week and month
 * fragments. A separate landscape chart fragment sits in its own container, which is made visible
 * when the device turns sideways. The toolbar popup picks the period through showFragment, which
 * hides the current fragment, shows or lazily adds the chosen one, and commits a fresh landscape
 * chart fragment each time. onConfigurationChanged takes data from the current period fragment and
 * passes it to the landscape chart with code 1, 2 or 3 for day, week or month. A HeartRateReader
 * runs between onResume and onPause, and the measure button opens HeartRateMeasureActivity with a
 * small screenshot as its backdrop.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.MeasureHeartRateOKEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateChartLandFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateDayFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateMonthFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.HeartRateWeekFragment;
import com.android.longcos.watchphone.presentation.ui.popup.HeartRateTypePopup;
import com.ec.a.format.BitmapUtils;
import com.ec.a.format.HeartRateReader;
import com.ec.a.format.ScreenUtils;
import com.cydetra.business.watchsdk.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateNewActivity extends BaseActivity {

    private static final String TAG = HeartRateNewActivity.class.getSimpleName();

    // 心率标准
    public static final String LEVEL_LOW = "low"; // 低
    public static final String LEVEL_AVERAGE = "average"; // 平均
    public static final String LEVEL_HIGH = "high"; // 高

    /**
     * Started with this activity in onResume and stopped in onPause, so it runs only while the
     * screen is in the foreground.
     */
    private HeartRateReader monitor;

    // view
    private TextView titleView;
    private ImageView chooseView;
    private FloatingActionButton startMeasureButton;
    private View landContainer;

    // fragment
    private Fragment currentFragment;
    /**
     * Each period fragment is created on its first selection and then kept, hidden and shown
     * again, so its state survives switching periods.
     */
    private HeartRateDayFragment dayFragment;
    private HeartRateWeekFragment weekFragment;
    private HeartRateMonthFragment monthFragment;

    // popup
    private HeartRateTypePopup menuPopup;

    // chart
    private HeartRateChartLandFragment landChartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_new);
        monitor = new HeartRateReader();
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();
        initListeners();
        // The day view is the period shown when the screen opens.
        showDefaultFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        monitor.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        monitor.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs when the orientation changes without the activity being recreated, so chart data is
     * read from the live period fragment rather than from saved state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentFragment instanceof HeartRateDayFragment) {
                // Codes 1, 2 and 3 tell the chart which period it gets; each fragment exposes its
                // Map through a differently named getter.
                showLandChart(true, ((HeartRateDayFragment) currentFragment).getRecordData(), 1);
            } else if (currentFragment instanceof HeartRateWeekFragment) {
                showLandChart(true, ((HeartRateWeekFragment) currentFragment).getData(), 2);
            } else if (currentFragment instanceof HeartRateMonthFragment) {
                showLandChart(true, ((HeartRateMonthFragment) currentFragment).getChartData(), 3);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The hide path uses neither the data nor the code, so null and 1 are just fillers
            // here.
            showLandChart(false, null, 1);
            // Once the landscape chart is hidden, the current period fragment is told to redraw
            // its own portrait chart.
            if (currentFragment instanceof HeartRateDayFragment) {
                ((HeartRateDayFragment) currentFragment).reload();
            } else if (currentFragment instanceof HeartRateWeekFragment) {
                ((HeartRateWeekFragment) currentFragment).refresh();
            } else if (currentFragment instanceof HeartRateMonthFragment) {
                ((HeartRateMonthFragment) currentFragment).refreshChart();
            }
        }
    }

    //==============================================================================================

    private void initToolbar() {
        // 返回
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow closes this screen directly.
                finish();
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title_tv);
        chooseView = (ImageView) findViewById(R.id.toolbar_menu_choose_view);
        startMeasureButton = (FloatingActionButton) findViewById(R.id.start_measure_view);
        // land container
        landContainer = findViewById(R.id.land_container_layout);
        // popup
        menuPopup = new HeartRateTypePopup(HeartRateNewActivity.this);
    }

    private void initListeners() {
        // popup
        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null) {
                    menuPopup.show(view);
                }
            }
        });
        // Each choice switches the fragment, closes the popup, and changes the toolbar icon so it
        // shows the active period.
        menuPopup.setListener(new HeartRateTypePopup.PeriodListener() {
            @Override
            public void onDaySelected() {
                Log.d(TAG, "点击天");
                showFragment(0);
                menuPopup.dismiss();
                chooseView.setImageResource(R.drawable.hbx_icon_day);
            }

            @Override
            public void onWeekSelected() {
                Log.d(TAG, "点击周");
                showFragment(1);
                menuPopup.dismiss();
                chooseView.setImageResource(R.drawable.hbx_icon_week);
            }

            @Override
            public void onMonthSelected() {
                Log.d(TAG, "点击月");
                showFragment(2);
                menuPopup.dismiss();
                chooseView.setImageResource(R.drawable.hbx_icon_month);
            }
        });
        // measure
        startMeasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 向下传递背景板
                Bitmap bitmap = ScreenUtils.takeScreenshot(HeartRateNewActivity.this);
                Bitmap cropBitmap = BitmapUtils.scaleBitmapXY(bitmap, 0.1f, 0.1f);

                Intent intent = new Intent(HeartRateNewActivity.this,
                        HeartRateMeasureActivity.class);
                intent.putExtra(HeartRateMeasureActivity.EXTRA_BITMAP,
                        cropBitmap);
                startActivity(intent);
            }
        });

    }

    private void showDefaultFragment() {
        showFragment(0);
    }

    /**
     * 0, 1 and 2 select day, week and month; any other value only hides the current fragment and
     * still replaces the landscape chart.
     */
    public void showFragment(int type) {
        // fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (type == 0) {
            if (dayFragment == null) {
                dayFragment = HeartRateDayFragment.newInstance();
                currentFragment = dayFragment;
                transaction.add(R.id.container_layout, dayFragment, HeartRateDayFragment.TAG);
            } else {
                currentFragment = dayFragment;
                transaction.show(dayFragment);
            }
        } else if (type == 1) {
            if (weekFragment == null) {
                weekFragment = HeartRateWeekFragment.newInstance();
                currentFragment = weekFragment;
                transaction.add(R.id.container_layout, weekFragment, HeartRateWeekFragment.TAG);
            } else {
                currentFragment = weekFragment;
                transaction.show(weekFragment);
            }
        } else if (type == 2) {
            if (monthFragment == null) {
                monthFragment = HeartRateMonthFragment.newInstance();
                currentFragment = monthFragment;
                transaction.add(R.id.container_layout, monthFragment, HeartRateMonthFragment.TAG);
            } else {
                currentFragment = monthFragment;
                transaction.show(monthFragment);
            }
        }

        // land
        landChartFragment = HeartRateChartLandFragment.newInstance();
        transaction.replace(R.id.land_container_layout, landChartFragment, HeartRateChartLandFragment.TAG);

        transaction.commit();

    }

    /**
     * 横竖屏切换
     *
     * @param show  显示还是隐藏
     * @param r     数据
     * @param which 日/周/月
     */
    private void showLandChart(boolean show, Map<String, Object> r, int which) {
        // Showing makes the landscape container visible and pushes the data into the chart
        // fragment.
        if (show) {
            landContainer.setVisibility(View.VISIBLE);
            // add
            if (landChartFragment == null) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                landChartFragment = HeartRateChartLandFragment.newInstance();
                transaction.replace(R.id.land_container_layout, landChartFragment, HeartRateChartLandFragment.TAG);
                transaction.commit();
            }
            landChartFragment.setChartData(r, which);

        } else {
            // Hiding only sets the container to GONE; the fragment stays in place and is reused
            // the next time it is shown.
            landContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Event 测试测量结束
     */
    @Subscribe
    public void onEvent(MeasureHeartRateOKEvent event) {

    }
}
