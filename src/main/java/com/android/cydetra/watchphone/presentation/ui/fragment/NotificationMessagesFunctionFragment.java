/*
 * Shows a list of stored notification messages, or an empty-state view when there are none, and
 * lets the user delete one message by long-press or all of them through a confirmation dialog.
 * onViewCreated builds a NotificationPresenter from the anonymous NotificationView listener and a
 * NotificationMessageUseCase, then starts it. The listener's callbacks are how lists, removals,
 * loading state and toasts reach the screen. The list adapter is created from the first non-null
 * list and refilled on later calls. Deletions are sent to the presenter, and removeNotification
 * drops the item from the adapter.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.cydetra.watchphone.lyutils.TimeFormatter;
import com.android.longcos.watchphone.presentation.base.NotificationPresenter2;
import com.android.longcos.watchphone.presentation.heartrate.NotificationPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public final class NotificationMessagesFunctionFragment extends BaseFragment {

    public static final String TAG = NotificationMessagesFunctionFragment.class.getSimpleName();

    /**
     * The empty-state view and the list swap visibility. Both stay null until onViewCreated looks
     * them up.
     */
    private View noDataView;

    private ListView listView;

    /**
     * Created lazily by showNotificationList, so it is null until the first non-null list arrives.
     */
    private BaseItemAdapter<NotificationMessageStorage> adapter;

    private TimeFormatter timeFormatter;

    private NotificationPresenter presenter;

    /**
     * Callback object passed to the presenter. Each list callback first checks that the fragment
     * is still attached, so a result arriving after the screen has gone is dropped instead of
     * touching a null activity.
     */
    private NotificationPresenter2.NotificationView listener = new NotificationPresenter2.NotificationView() {
        @Override
        public void showNotificationList(final List<NotificationMessageStorage> notifications) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // Both views are assigned in onViewCreated, so a list delivered before then is
            // ignored.
            if (NotificationMessagesFunctionFragment.this.listView == null
                    || NotificationMessagesFunctionFragment.this.noDataView == null) {
                return;
            }
            // A null or empty list shows the empty-state view, and a non-empty list shows the list
            // instead.
            if (notifications == null || notifications.isEmpty()) {
                NotificationMessagesFunctionFragment.this.noDataView.setVisibility(View.VISIBLE);
                NotificationMessagesFunctionFragment.this.listView.setVisibility(View.GONE);
            } else {
                NotificationMessagesFunctionFragment.this.noDataView.setVisibility(View.GONE);
                NotificationMessagesFunctionFragment.this.listView.setVisibility(View.VISIBLE);
            }

            // The adapter is built once, from the first non-null list, even an empty one. A null
            // first list leaves it unset so a later call can create it. Later non-null lists
            // replace its contents with clear and addAll, while a later null list keeps the old
            // rows.
            if (NotificationMessagesFunctionFragment.this.adapter == null) {
                if (notifications == null) {
                    return;
                }
                adapter = new BaseItemAdapter<NotificationMessageStorage>(getActivity(),
                        R.layout.notification_msg_system_item, notifications) {
                    @Override
                    protected void convert(ViewHolder2 holder, final NotificationMessageStorage notification) {
                        long nowTime = notification.getCtime();
                        String time = timeFormatter.formatTimestamp(nowTime);
                        int pos = holder.getPosition();
                        // Visibility is reset to shown on every bind, so a reused row view that
                        // was hidden for an earlier item does not stay hidden.
                        holder.setVisible(R.id.time_view, true);
                        holder.setText(R.id.time_view, time);
                        // Worked example: rows with ctime 100 and 104 differ by 4, so the second
                        // row hides its time, while 100 and 106 differ by 6 and both times show. A
                        // row older than the one above it gives a negative difference and is
                        // hidden as well.
                        if (pos > 0) {
                            long lastTime = adapter.getItem(pos-1)
                                    .getCtime();
                            // hide the time when it is close to the previous message's time
                            if ((nowTime - lastTime) <= 5) {
                                holder.setVisible(R.id.time_view, false);
                            }
                        }

                        String message = NotificationMessageFormatter.formatMessage(getActivity(), notification);
                        holder.setText(R.id.content_view, message);
                        // Long-press opens a confirmation dialog. Only the positive button
                        // deletes, passing this row's item to the presenter, and returning true
                        // consumes the press.
                        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                new AlertDialog(getActivity())
                                        .setTitle(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_1))
                                        .setMsg(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_del_tip_1))
                                        .setCancelable(true)
                                        .setNegativeButton(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_3), null)
                                        .setPositiveButton(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_2),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                presenter.deleteNotification(notification);
                                            }
                                        }).show();
                                return true;
                            }
                        });
                    }
                };
                if (NotificationMessagesFunctionFragment.this.listView != null) {
                    NotificationMessagesFunctionFragment.this.listView.setAdapter(NotificationMessagesFunctionFragment.this.adapter);
                }
            } else if (notifications != null) {
                NotificationMessagesFunctionFragment.this.adapter.clear();
                NotificationMessagesFunctionFragment.this.adapter.addAll(notifications);
            }
            // After any update the list moves to its last row, so with 3 items it selects position
            // 2. An empty adapter is left where it is.
            if (NotificationMessagesFunctionFragment.this.adapter != null) {
                int count = NotificationMessagesFunctionFragment.this.adapter.getCount();
                if (count > 0) {
                    // 滚动到列表底部
                    NotificationMessagesFunctionFragment.this.listView.setSelection(count - 1);
                }
            }
        }

        @Override
        public void removeNotification(NotificationMessageStorage notification) {
            // Removes the given item from the adapter and, when that empties it, switches to the
            // empty-state view. With no adapter yet, the call does nothing.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (adapter != null) {
                adapter.remove(notification);
                if (adapter.getCount() == 0 && listView != null && noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showLoading() {
            // The loading and toast callbacks forward to the fragment's own methods of the same
            // name.
            NotificationMessagesFunctionFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            NotificationMessagesFunctionFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence msg) {
            NotificationMessagesFunctionFragment.this.showToast(msg);
        }

        @Override
        public void showToast(@StringRes int resId) {
            NotificationMessagesFunctionFragment.this.showToast(resId);
        }
    };

    /**
     * Takes no arguments, so the fragment needs no bundle to be set up.
     */
    public static NotificationMessagesFunctionFragment newInstance() {
        return new NotificationMessagesFunctionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and the views inside it
        // are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_notification_function, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeFormatter = new TimeFormatter(getActivity());
        // presenter.onCreate runs last, after the formatter and views are assigned, so callbacks
        // that follow find them non-null instead of being dropped by the listener's guards.
        presenter = new NotificationPresenter(listener, new NotificationMessageUseCase(getActivity()));
        noDataView = findViewById(R.id.no_data_layout);
        listView = (ListView) findViewById(R.id.lv1);
        presenter.onCreate(savedInstanceState);
    }

    /**
     * Asks for confirmation with the same title and message as the single-item delete, and on the
     * positive button asks the presenter to clear every notification. The negative button has no
     * listener, and the dialog can be cancelled.
     */
    public void showClearAllDialog() {
        new AlertDialog(getActivity())
                .setTitle(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_1))
                .setMsg(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_del_tip_1))
                .setCancelable(true)
                .setNegativeButton(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_3), null)
                .setPositiveButton(NotificationMessagesFunctionFragment.this.getString(R.string.hbx_common_all_tip_2),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.clearAllNotifications();
                            }
                        }).show();
    }
}
