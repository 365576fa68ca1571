/*
 * Lists stored notification messages and shows an empty-state view in place of the list when there
 * are none. onViewCreated creates a NotificationListPresenter bound to viewCallback, finds the
 * list and empty-state views, then calls presenter.onCreate. Results come back through
 * viewCallback: showManagedList builds or refills one adapter and scrolls to the newest row, and
 * onManaged removes a single row. Both a row's long press and showDeleteAllDialog confirm before
 * asking the presenter to act, on one item or on all. The row binder reads the previous row
 * through the shared adapter field.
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
import com.android.longcos.watchphone.presentation.base.NotificationManagePresenter;
import com.android.longcos.watchphone.presentation.heartrate.NotificationListPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public final class NotificationMessagesSystemFragment extends BaseFragment {

    public static final String TAG = NotificationMessagesSystemFragment.class.getSimpleName();

    public static NotificationMessagesSystemFragment newInstance() {
        return new NotificationMessagesSystemFragment();
    }

    private View noDataView;
    private ListView listView;
    /**
     * Null until showManagedList first gets a non-null list; from then on it is cleared and
     * refilled in place.
     */
    private BaseItemAdapter<NotificationMessageStorage> adapter;
    private NotificationListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_system, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before the presenter runs, since every bound row formats its timestamp through it.
        timeFormatter = new TimeFormatter(getActivity());
        // viewCallback is initialized with the instance, so it is non-null at this point.
        presenter = new NotificationListPresenter(viewCallback, new NotificationMessageUseCase(getActivity()));

        noDataView = findViewById(R.id.no_data_layout);
        listView = (ListView) findViewById(R.id.lv1);

        // Called after both views are found; a list arriving earlier would be discarded by the
        // null-view check in showManagedList.
        presenter.onCreate(savedInstanceState);
    }

    private TimeFormatter timeFormatter;

    /**
     * Presenter-facing view; methods that update views return early unless the fragment has an
     * activity that is not finishing and is still added.
     */
    private NotificationManagePresenter.NotificationManageView viewCallback = new NotificationManagePresenter.NotificationManageView() {

        @Override
        public void showManagedList(List<NotificationMessageStorage> list) {
            // Guards against callbacks landing after the fragment lost its activity, so no view is
            // touched then.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            if (listView == null || noDataView == null) {
                return;
            }

            // Null or empty shows the empty-state view and hides the list; a non-empty list is
            // shown and the empty view hidden.
            if (list == null || list.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            if (adapter == null) {
                // Without an adapter and without a list there is nothing to show, so the scroll
                // step is skipped too.
                if (list == null) {
                    return;
                }
                // The first non-null list, even if empty, backs the new adapter; later lists are
                // copied into it.
                adapter = new BaseItemAdapter<NotificationMessageStorage>(getActivity(), R.layout.notification_msg_system_item, list) {
                    @Override
                    protected void convert(ViewHolder2 helper, final NotificationMessageStorage item) {
                        long timestamp = item.getCtime();
                        String time = timeFormatter.formatTimestamp(timestamp);

                        int current = helper.getPosition();

                        helper.setVisible(R.id.time_view, true);
                        helper.setText(R.id.time_view, time);
                        // From the second row on, the time label is hidden when this row's ctime
                        // exceeds the previous row's by at most 5, e.g. 2004 after 2000 gives 4
                        // and hides it; a negative gap hides it as well.
                        if (current > 0) {
                            long timestamp0 = adapter.getItem(current - 1).getCtime();

                            long seconds = timestamp - timestamp0;
                            if (seconds <= 5) {
                                helper.setVisible(R.id.time_view, false);
                            }
                        }

                        String content = NotificationMessageFormatter.formatMessage(getActivity(), item);
                        helper.setText(R.id.content_view, content);

                        // Re-registered on each bind so a recycled row view acts on the item it
                        // now shows, not the one it showed before.
                        helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                new AlertDialog(getActivity())
                                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                                        .setMsg(getString(R.string.hbx_common_del_tip_1))
                                        .setCancelable(true)
                                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                presenter.manageOne(item);
                                            }
                                        })
                                        .show();
                                // True marks the long press as handled.
                                return true;
                            }
                        });
                    }
                };
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                // When the adapter exists, a null list leaves its old rows in place even though
                // the list view was just hidden.
                if (list != null) {
                    adapter.clear();
                    adapter.addAll(list);
                }
            }

            // 滚动到底部
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    // Jumps to the last row, e.g. 7 rows select position 6.
                    listView.setSelection(count - 1);
                }
            }
        }

        @Override
        public void onManaged(NotificationMessageStorage item) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // update view.
            if (adapter != null) {
                // Drops the managed item from the adapter and switches to the empty-state view
                // once no rows remain.
                adapter.remove(item);
                if (adapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }

        //
        // About toast progressbar.
        //

        @Override
        public void showLoading() {
            // Loading and message callbacks forward to the progress and toast helpers of
            // BaseFragment.
            NotificationMessagesSystemFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            NotificationMessagesSystemFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence msg) {
            NotificationMessagesSystemFragment.this.showToast(msg);
        }

        @Override
        public void showMessage(@StringRes int msgResId) {
            NotificationMessagesSystemFragment.this.showToast(msgResId);
        }
    };

    /**
     * Confirms and then calls presenter.manageAll; presenter is set in onViewCreated, so this
     * depends on the view having been created first.
     */
    public void showDeleteAllDialog() {
        new AlertDialog(getActivity())
                .setTitle(getString(R.string.hbx_common_all_tip_1))
                .setMsg(getString(R.string.hbx_common_del_tip_1))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.manageAll();
                    }
                })
                .show();
    }
}
