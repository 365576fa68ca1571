/*
 * Lists notification messages that each carry an avatar, a nickname, the formatted message and an
 * agree control, with an empty-state view shown when there are none. onViewCreated builds a
 * BindRequestNotificationPresenter from viewCallback, a NotificationMessageUseCase and a
 * WatchRepository, adds a confirmed long-press delete to the list, then starts the presenter. The
 * presenter answers through viewCallback: showNotificationList builds or refills one adapter and
 * scrolls to the last row, showNotification removes a single row and showEmpty redraws. Tapping an
 * agree control calls presenter.readNotification, and showClearDialog confirms before
 * presenter.clearNotifications.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.cydetra.watchphone.lyutils.TimeFormatter;
import com.android.longcos.watchphone.presentation.base.NotificationPresenter;
import com.android.longcos.watchphone.presentation.heartrate.BindRequestNotificationPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public final class NotificationMessagesVerifyFragment extends BaseFragment {

    public static final String TAG = NotificationMessagesVerifyFragment.class.getSimpleName();

    public static NotificationMessagesVerifyFragment newInstance() {
        return new NotificationMessagesVerifyFragment();
    }

    private View noDataView;
    private ListView listView;
    /**
     * Null until showNotificationList first gets a non-null list; afterwards the same instance is
     * cleared and refilled, and the long-press handler reads items from it.
     */
    private BaseItemAdapter<NotificationMessageStorage> adapter;
    private BindRequestNotificationPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the presenter starts, matching the other notification lists.
        timeFormatter = new TimeFormatter(getActivity());
        // viewCallback is a field initializer, so it is ready when handed to the presenter here.
        presenter = new BindRequestNotificationPresenter(viewCallback,
                new NotificationMessageUseCase(getActivity()),
                new WatchRepository(getActivity()));

        noDataView = findViewById(R.id.no_data_layout);
        listView = (ListView) findViewById(R.id.lv1);

        // One listener on the list view serves every row; it captures the pressed position and
        // only looks the item up in the adapter when the dialog is confirmed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog(getActivity())
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(R.string.hbx_notification_messages_del_tip))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deleteNotification(adapter.getItem(position));
                            }
                        })
                        .show();
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        // Started after the views and listener are in place; earlier results would be dropped by
        // the null-view check in showNotificationList.
        presenter.start(savedInstanceState);
    }

    private TimeFormatter timeFormatter;


    private NotificationPresenter.View2 viewCallback = new NotificationPresenter.View2() {

        @Override
        public void showNotificationList(List<NotificationMessageStorage> notifications) {
            // Returns without touching views when the fragment has no live, attached activity.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            if (listView == null || noDataView == null) {
                return;
            }

            // Null or empty shows the empty-state view and hides the list; otherwise the list is
            // shown.
            if (notifications == null || notifications.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            if (adapter == null) {
                // No adapter and no list leaves nothing to bind, so the method ends before
                // scrolling.
                if (notifications == null) {
                    return;
                }
                // The first non-null list, even an empty one, becomes the adapter's data; later
                // lists are copied into this instance.
                adapter = new BaseItemAdapter<NotificationMessageStorage>(getActivity(), R.layout.notification_msg_verify_item, notifications) {
                    @Override
                    protected void convert(ViewHolder2 helper, final NotificationMessageStorage item) {
                        ImageView avatar_view = (ImageView) helper.findView(R.id.avatar_view);
                        String avatar_url = item.getHeadImage();
                        // A non-empty head image value is appended to a fixed base address and
                        // loaded by Glide with the default face as placeholder; a null or empty
                        // value shows the default face directly.
                        if (!TextUtils.isEmpty(avatar_url)) {
                            avatar_url = "http://avatars.example/" + avatar_url;
                            Glide.with(getActivity().getApplicationContext())
                                    .load(avatar_url)
                                    .placeholder(R.drawable.long_face_01)
                                    .into(avatar_view);
                        } else {
                            avatar_view.setImageResource(R.drawable.long_face_01);
                        }

                        String nickname = item.getfNickname();
                        helper.setText(R.id.nickname_view, nickname);

                        // Format the content.
                        String content = NotificationMessageFormatter.formatMessage(getActivity(), item);
                        helper.setText(R.id.content_view, content);

                        // Initialize the 'agree' view.
                        int readFlag = item.getReadFlag();
                        // A flag of 100 shows the already-disagree label and 101 the already-agree
                        // label, and both make the control non-clickable; any other value shows
                        // the agree label and a clickable control.
                        if (readFlag == 100) {
                            helper.setText(R.id.agree_view, getString(R.string.hbx_notification_messages_already_disagree));
                            helper.findView(R.id.agree_view).setClickable(false);
                        } else if (readFlag == 101) {
                            helper.setText(R.id.agree_view, getString(R.string.hbx_notification_messages_already_agree));
                            helper.findView(R.id.agree_view).setClickable(false);
                        } else {
                            helper.setText(R.id.agree_view, getString(R.string.hbx_notification_messages_agree));
                            View agree_view = helper.findView(R.id.agree_view);
                            agree_view.setClickable(true);
                            // Set on each bind so a reused row view reports the item it now shows
                            // to presenter.readNotification.
                            agree_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.readNotification(item);
                                }
                            });
                        }
                    }
                };
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                // When the adapter exists, a null list keeps its old rows while the list view
                // stays hidden.
                if (notifications != null) {
                    adapter.clear();
                    adapter.addAll(notifications);
                }
            }

            // 滚动到底部
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    // Moves to the last row, e.g. 5 rows select position 4.
                    listView.setSelection(count - 1);
                }
            }
        }

        @Override
        public void showEmpty() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (listView == null || noDataView == null) {
                return;
            }
            // Only asks the adapter to redraw its current rows; visibility is left as it is.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showNotification(NotificationMessageStorage notification) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (listView == null || noDataView == null) {
                return;
            }
            if (adapter != null) {
                // Removes the given item from the adapter and shows the empty-state view once the
                // last row is gone.
                adapter.remove(notification);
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
            // Loading and message callbacks forward to BaseFragment's progress and toast helpers.
            NotificationMessagesVerifyFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            NotificationMessagesVerifyFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence msg) {
            NotificationMessagesVerifyFragment.this.showToast(msg);
        }

        @Override
        public void showMessage(@StringRes int msgResId) {
            NotificationMessagesVerifyFragment.this.showToast(msgResId);
        }
    };

    /**
     * Confirms before calling presenter.clearNotifications; presenter is assigned in
     * onViewCreated, so this relies on the view having been created.
     */
    public void showClearDialog() {
        new AlertDialog(getActivity())
                .setTitle(getString(R.string.hbx_common_all_tip_1))
                .setMsg(getString(R.string.hbx_common_del_tip_1))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clearNotifications();
                    }
                })
                .show();
    }
}
