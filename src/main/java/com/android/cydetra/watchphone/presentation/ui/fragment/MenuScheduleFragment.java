/*
 * Shows the current watch's schedules in a ListView backed by the inner ScheduleAdapter, while
 * ScheduleListPresenter does all the loading and saving and reports back only through
 * viewCallback. The presenter starts in onViewCreated and is restarted with onCreate(null) on a
 * FlushHomeOtherFragmentDataEvent; a FlushSchedulesEvent only reloads the list. A row click starts
 * ScheduleEditActivity with that schedule, a confirmed long click passes a one-element list to
 * saveScheduleList, and switch changes go to toggleSchedule. Callbacks that change the list or
 * open a screen first check isLive, because the presenter may answer after the fragment has left
 * its activity.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ScheduleRepository;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.cydetra.watchphone.presentation.ui.activities.ScheduleCreateActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.ScheduleEditActivity;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.heartrate.ScheduleListPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushSchedulesEvent;
import com.cydetra.business.watchsdk.R;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tab 3 of the main screen: the current watch's schedules. A row's switch turns a schedule on or
 * off, a click opens it for editing, a long click offers to delete it; the add button opens the
 * create screen while the watch has room for one more.
 */
public class MenuScheduleFragment extends BaseFragment {
    /**
     * The simple class name, usable as a fragment or log tag; nothing in this class reads it.
     */
    public static final String TAG = MenuScheduleFragment.class.getSimpleName();

    private View addView;
    private ListView scheduleListView;
    private TextView emptyText;
    private View noWatchLayout;

    private ScheduleAdapter adapter;
    private ScheduleListPresenter presenter;

    /**
     * Android needs this public no-argument constructor to recreate the fragment; newInstance adds
     * no arguments either.
     */
    public MenuScheduleFragment() {
    }

    public static MenuScheduleFragment newInstance() {
        return new MenuScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addView = view.findViewById(R.id.add_view);
        scheduleListView = (ListView) view.findViewById(R.id.schedule_lv);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);
        noWatchLayout = view.findViewById(R.id.no_watch_layout);

        // The adapter starts empty and is attached before the presenter exists, so the list shows
        // nothing until showScheduleList arrives.
        adapter = new ScheduleAdapter(getActivity());
        scheduleListView.setAdapter(adapter);

        bindClickListeners();
        // The subscription follows the view: it is removed in onDestroyView, so a rebuilt view
        // registers again without the double registration that EventBus rejects.
        EventBus.getDefault().register(this);

        presenter = new ScheduleListPresenter(viewCallback, getActivity(),
                new ScheduleRepository(getActivity()), new ProjectCateRepositoryImpl(getActivity()));
        // Passes the saved state on; the watch-change handler below calls this again with null to
        // start over.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindClickListeners() {
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the presenter; the create screen opens only from the
                // openAddSchedule callback.
                presenter.clearScheduleList();
            }
        });

        scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ScheduleEditActivity.class);
                // ScheduleModel goes in as an extra, so it must be Parcelable or Serializable for
                // putExtra to accept it.
                intent.putExtra(ScheduleEditActivity.EXTRA_ENTITY, adapter.getItem(position));
                startActivity(intent);
            }
        });

        scheduleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(adapter.getItem(position));
                // Returning true consumes the long press, so the click that opens the editor does
                // not fire as well.
                return true;
            }
        });
    }

    private void confirmDelete(final ScheduleModel schedule) {
        // Nothing is deleted unless the positive button is pressed; the negative button has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.hbx_schedule_del_confirm)
                .setNegativeButton(R.string.hbx_common_all_tip_3, null)
                .setPositiveButton(R.string.hbx_common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saveScheduleList takes a list, so the single schedule is wrapped in a
                        // fresh one-element list; the adapter's own list is not touched here.
                        List<ScheduleModel> list = new ArrayList<>();
                        list.add(schedule);
                        presenter.saveScheduleList(list);
                    }
                })
                .show();
    }

    /**
     * A schedule was added, edited or deleted on another screen.
     */
    @Subscribe
    public void onEvent(FlushSchedulesEvent event) {
        // The bus is registered before the presenter is assigned in onViewCreated, so an event can
        // arrive while presenter is still null; such an event is ignored.
        if (presenter != null) {
            presenter.loadScheduleList();
        }
    }

    /**
     * The current watch changed, or the watch list did.
     */
    @Subscribe
    public void onEvent(FlushHomeOtherFragmentDataEvent event) {
        // isAdded is required here as well, unlike in the reload above, because this handler
        // writes to the adapter directly.
        if (presenter != null && isAdded()) {
            // The old watch's rows are cleared at once so they are not shown while onCreate(null)
            // loads the new watch's schedules without any saved state.
            adapter.setSchedules(new ArrayList<ScheduleModel>());
            presenter.onCreate(null);
        }
    }

    private boolean isLive() {
        // Views are touched only while the fragment is attached and its activity is present and
        // not finishing; a late callback otherwise does nothing.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    private final ScheduleListPresenter.View2 viewCallback = new ScheduleListPresenter.View2() {

        /**
         * Redraws the rows, for a schedule whose state was put back.
         */
        @Override
        public void showEmpty() {
            if (isLive()) {
                // The adapter's list is not replaced; the redraw makes each switch show its
                // schedule's stored status again, because getView sets the switch from the model.
                adapter.notifyDataSetChanged();
                // The same empty-hint rule as in showScheduleList: the hint is shown only when the
                // adapter has no rows.
                emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void showScheduleList(List<ScheduleModel> scheduleModels) {
            if (isLive()) {
                // The adapter keeps this list object itself rather than a copy, and a null list
                // becomes an empty one.
                adapter.setSchedules(scheduleModels);
                emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * True when there is no current watch: the hint to add one takes the list's place.
         */
        @Override
        public void showEnabled(boolean noWatch) {
            if (isLive()) {
                noWatchLayout.setVisibility(noWatch ? View.VISIBLE : View.GONE);
                scheduleListView.setVisibility(noWatch ? View.GONE : View.VISIBLE);
                addView.setVisibility(noWatch ? View.GONE : View.VISIBLE);
                // When a watch exists, the empty hint is left alone here and showScheduleList
                // decides it.
                if (noWatch) {
                    emptyText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void hideLoading() {
            // hideLoading and hideProgress both end in the fragment's hideProgress, and neither
            // checks isLive.
            MenuScheduleFragment.this.hideProgress();
        }

        @Override
        public void openAddSchedule() {
            if (isLive()) {
                startActivity(new Intent(getActivity(), ScheduleCreateActivity.class));
            }
        }

        @Override
        public void showScheduleLimit(String message) {
            MenuScheduleFragment.this.showToast(message);
        }

        @Override
        public void showProgress() {
            MenuScheduleFragment.this.showProgress();
        }

        @Override
        public void hideProgress() {
            MenuScheduleFragment.this.hideProgress();
        }

        @Override
        public void showToast(int resId) {
            MenuScheduleFragment.this.showToast(resId);
        }
    };

    /**
     * One row per schedule: its text, when it rings and a switch for its status.
     */
    private class ScheduleAdapter extends BaseAdapter {
        /**
         * Each new row is inflated from this context.
         */
        private final Context context;
        private List<ScheduleModel> schedules = new ArrayList<>();

        ScheduleAdapter(Context context) {
            this.context = context;
        }

        void setSchedules(List<ScheduleModel> schedules) {
            // Null becomes an empty list, so getCount never meets null. Otherwise the caller's
            // list is kept by reference, so later changes to it appear on the next redraw.
            this.schedules = schedules != null ? schedules : new ArrayList<ScheduleModel>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return schedules.size();
        }

        @Override
        public ScheduleModel getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException; the ListView only asks
            // for positions below getCount.
            return schedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with a schedule when the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and every view in it is set again below so
            // nothing from its previous schedule remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false);
            }
            final ScheduleModel schedule = getItem(position);
            TextView contentText = (TextView) convertView.findViewById(R.id.content_tv);
            TextView timeText = (TextView) convertView.findViewById(R.id.time_tv);
            TextView repeatText = (TextView) convertView.findViewById(R.id.repeat_tv);
            CompoundButton statusSwitch = (CompoundButton) convertView.findViewById(R.id.status_switch);

            contentText.setText(schedule.getSchedulecontent());
            Date time = parseTime(schedule.getScheduletime());
            // The parsed time is shown as hours and minutes, so "08:30:00" gives "08:30"; text
            // that no pattern reads is shown raw.
            timeText.setText(time != null ? DateFormatUtils.format(time, "HH:mm") : schedule.getScheduletime());
            // A schedulerepeat of 1 marks a weekly schedule, described by its weekday bitmask; any
            // other value is shown as a one-off with a date.
            if (schedule.getSchedulerepeat() == 1) {
                repeatText.setText(describeWeek(schedule.getScheduleweek()));
            } else {
                // A one-off shows its date and weekday name, or a fixed tip text when its time
                // could not be parsed.
                repeatText.setText(time != null
                        ? DateFormatUtils.format(time, "yyyy-MM-dd") + " " + WatchUtils.getWeekdayName(context, time)
                        : context.getString(R.string.hbx_schedule_day_tip1));
            }

            // The old listener is removed first. On a recycled row it belongs to another schedule,
            // and setChecked would fire it and send a toggleSchedule for the wrong item.
            statusSwitch.setOnCheckedChangeListener(null);
            statusSwitch.setChecked(schedule.getSchedulestatus() == 1);
            statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the presenter decides on the change; until a redraw, the switch keeps
                    // showing the state the user set.
                    presenter.toggleSchedule(schedule, isChecked);
                }
            });
            return convertView;
        }

        private String describeWeek(int week) {
            // The all-days check runs first, and any mask that is neither all days nor workdays
            // falls through to WeekUtils.describeBitmask.
            if (WeekUtils.isAllDays(week)) {
                return context.getString(R.string.hbx_schedule_day_tip2);
            } else if (WeekUtils.isWorkdays(week)) {
                return context.getString(R.string.hbx_schedule_day_tip3);
            }
            return WeekUtils.describeBitmask(context, week);
        }

        /**
         * "HH:mm:ss" for a weekly schedule, "yyyy-MM-dd HH:mm:ss" for a one-off; null if neither.
         */
        private Date parseTime(String text) {
            if (text == null) {
                return null;
            }
            try {
                // Patterns are tried in the given order and the first that reads the whole text
                // wins, so a full date-time is tried before a bare time. Parsing is lenient, so an
                // out-of-range field rolls over instead of failing.
                return DateUtils.parseDate(text, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm");
            } catch (Exception e) {
                // Any failure, including the ParseException thrown when no pattern fits, becomes
                // null, so getView falls back to the raw text.
                return null;
            }
        }
    }
}
