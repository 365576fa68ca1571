/*
 * Hosts a ViewPager of week or month step pages, chosen by the type argument, and keeps the
 * controls around it in step with the pager. loadData asks SportStepHelper for up to 100 periods,
 * fills a SportStepPagerAdapter and jumps to the last page. Each page change posts a
 * ChangeSportStepTitleEvent with a date-range or month title, and a GetSportStepItemDataEvent
 * carrying the position and type. Replies arrive as PostSportStepItemDataEvent and are shown only
 * when they match the current page and type; they fill the average-steps and distance texts. The
 * previous and next views move the pager by one page with animation.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.android.longcos.watchphone.presentation.ui.adapter.SportStepPagerAdapter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.ChangeSportStepTitleEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetSportStepItemDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.PostSportStepItemDataEvent;
import com.cydetra.business.watchsdk.R;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportStepTypeFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_TYPE = "TYPE";

    public static final String TAG = SportStepTypeFragment.class.getSimpleName();

    private ViewPager viewPager;
    private View previousView;
    private View nextView;
    private TextView averageText;
    private TextView totalKmText;

    private SportStepPagerAdapter pagerAdapter; // 体动日周月数据适配器

    /**
     * 0 selects weekly pages and 1 monthly; any other value loads no data and leaves the pager
     * without an adapter.
     */
    private int type; // 体动类型

    //region 创建
    public static SportStepTypeFragment newInstance(int type) {
        SportStepTypeFragment fragment = new SportStepTypeFragment();

        Bundle args = new Bundle();
        args.putInt(SportStepTypeFragment.ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getInt(SportStepTypeFragment.ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sport_step_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView, so replies are handled only while the view
        // exists.
        EventBus.getDefault().register(this);

        viewPager = (ViewPager) findViewById(R.id.top_vp);
        previousView = findViewById(R.id.previous_view);
        nextView = findViewById(R.id.next_view);
        averageText = (TextView) findViewById(R.id.day_average_tv);
        totalKmText = (TextView) findViewById(R.id.total_km_tv);

        setupListeners();
        // setupListeners runs first, so if the jump in loadData changes the page, the listener
        // sends the title and data events for it.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The title is otherwise sent only on page changes, so it is posted again for the current
        // page each time the fragment becomes visible.
        if (!hidden) {
            // 显示时
            if (isAdded() && viewPager != null && pagerAdapter != null) {
                updateTitle(viewPager.getCurrentItem());
            }
        }
    }
    //endregion

    /**
     * 实现含各类型的外部控制
     */
    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page triggers both the title update and a data request that the
                // item fragments receive.
                updateTitle(position);

                GetSportStepItemDataEvent event = new GetSportStepItemDataEvent();
                event.type = type;
                event.position = position;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 上一页数据
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                // Stops at the first page.
                if (currentPosition > 0) {
                    viewPager.setCurrentItem(currentPosition - 1, true);
                }
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下一页数据
                int currentPosition = viewPager.getCurrentItem();

                // A null adapter means loadData found no list for this type.
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter == null) {
                    return;
                }

                int count = adapter.getCount();
                if (currentPosition < count) {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                }
            }
        });
    }

    /**
     * Picks the period list by type, up to 100 weeks or months, and places the pager on the last
     * entry; for example, with 100 weeks the pager opens at index 99.
     */
    private void loadData() {
        List<SportStepHelper.StepData> dataList = null;
        if (type == 0) {
            dataList = SportStepHelper.getWeekData(100); // 最大100周
        } else if (type == 1) {
            dataList = SportStepHelper.getMonthData(100); // 最大一百个月
        }

        // For other types nothing is attached, and later handlers return early on the null
        // pagerAdapter.
        if (dataList != null) {
            pagerAdapter = new SportStepPagerAdapter(getChildFragmentManager(), dataList, type);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(dataList.size() - 1, false); // 定位到最近的位置
        }
    }

    /**
     * 改变title
     */
    private void updateTitle(int position) {
        // Builds the title for a page and broadcasts it on the EventBus rather than setting it on
        // a view here.
        if (!isAdded() || viewPager == null) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        SportStepHelper.StepData stepData = pagerAdapter.getStepData(position);

        String titleDesc = "";
        if (type == 0) {
            // 周
            long beginTime = stepData.getBeginTime();
            long endTime = stepData.getEndTime();

            // 显示月/日
            titleDesc = DateFormatUtils.format(beginTime * 1000, "MM/dd") + " - " +
                    DateFormatUtils.format(endTime * 1000, "MM/dd");

        } else if (type == 1) {
            // 月
            int month = stepData.getMonth();

            // Month is treated as zero-based: 0 maps to the first-month string and 11 to the
            // twelfth, and any other value leaves the title empty.
            switch (month) {
                case 0:
                    titleDesc = getString(R.string.hbx_str_month_1); // 1月
                    break;
                case 1:
                    titleDesc = getString(R.string.hbx_str_month_2);
                    break;
                case 2:
                    titleDesc = getString(R.string.hbx_str_month_3);
                    break;
                case 3:
                    titleDesc = getString(R.string.hbx_str_month_4);
                    break;
                case 4:
                    titleDesc = getString(R.string.hbx_str_month_5);
                    break;
                case 5:
                    titleDesc = getString(R.string.hbx_str_month_6);
                    break;
                case 6:
                    titleDesc = getString(R.string.hbx_str_month_7);
                    break;
                case 7:
                    titleDesc = getString(R.string.hbx_str_month_8);
                    break;
                case 8:
                    titleDesc = getString(R.string.hbx_str_month_9);
                    break;
                case 9:
                    titleDesc = getString(R.string.hbx_str_month_10);
                    break;
                case 10:
                    titleDesc = getString(R.string.hbx_str_month_11);
                    break;
                case 11:
                    titleDesc = getString(R.string.hbx_str_month_12);
                    break;
                default:
                    break;
            }
        }

        // An empty title is still posted when the type or month is not matched.
        ChangeSportStepTitleEvent event = new ChangeSportStepTitleEvent();
        event.title = titleDesc;
        EventBus.getDefault().post(event);
    }

    //region 事件

    @Subscribe
    public void onEvent(PostSportStepItemDataEvent event) {
        // Totals from a page other than the visible one, or for another type, are ignored, so only
        // the shown page sets the texts.
        if (!isAdded()) {
            return;
        }

        int currentPosition = viewPager.getCurrentItem();
        if (event.position != currentPosition || event.type != type) {
            return;
        }

        // The average is truncated, so 8432.7 shows as 8432.
        averageText.setText(String.valueOf((int) event.averageSteps));
        // DecimalFormat keeps one decimal using its default half-even rounding, so 3.46 km shows
        // as 3.5.
        String format = new DecimalFormat("0.0").format(event.totalKm);
        totalKmText.setText(format);
    }

    //endregion
}
