/*
 * Shows the home menu's device page: a pager of the user's watches, toolbar actions, and shortcut
 * tiles for phone calls, notification messages and a chat tile whose action can change. An
 * AudioGroupPresenter is built in onViewCreated with viewCallback and drives the page through it;
 * viewCallback.showChatEmpty rebuilds the pager from App's watch list and restores the watch id
 * stored for the logged-in user. Selecting a page runs selectWatch, which makes that watch current
 * in App, stores its id, posts EventBus events for other fragments and hands the watch to the
 * presenter. EventBus registration, the presenter and pending handler callbacks all live between
 * onViewCreated and onDestroyView. Event handlers and delayed runnables check the presenter or the
 * activity state before acting, because they can run after that window ends.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.AudioGroupRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.model.GotoNotificationMessagesModel;
import com.android.longcos.watchphone.presentation.base.ChatPresenter;
import com.android.longcos.watchphone.presentation.heartrate.AudioGroupPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.AudioChatActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.ClassStopActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.HeartRateNewActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.SafeAreaNetActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SetupActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchInfoActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchesDeviceListActivity;
import com.android.longcos.watchphone.presentation.ui.adapter.WatchPagerAdapter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadChatMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadNotificationMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetDataMenuDeviceItemEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.bumptech.glide.Glide;
import com.ec.a.format.MultiTapDetector;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页-菜单页面-设备列表
 */
public class MenuDeviceFragment extends BaseFragment {

    public static final String TAG = MenuDeviceFragment.class.getSimpleName();

    /**
     * Created in onViewCreated and set to null in onDestroyView; every EventBus handler and
     * delayed runnable tests it for null before calling it.
     */
    private AudioGroupPresenter presenter;

    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private ImageView managerIcon;
    private ImageView settingIcon;
    private ImageView addIcon;
    private ViewPager watchPager;
    private CirclePageIndicator pageIndicator;
    private View stepCountBar;
    private RelativeLayout phoneCallLayout;
    private ImageView phoneCallDot;
    private RelativeLayout messageLayout;
    private ImageView messageDot;
    private RelativeLayout chatLayout;
    private ImageView chatLeftIcon;
    private ImageView chatDot;
    private TextView chatText;
    private RelativeLayout leftButtonLayout;
    private CircleImageView leftButtonView;
    private RelativeLayout rightButtonLayout;
    private ImageView rightButtonView;
    private View noWatchLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created on the first showChatEmpty call and reused afterwards via setWatches. onPageSelected
     * indexes its watch array, so page positions must match that array.
     */
    public WatchPagerAdapter pagerAdapter;

    /**
     * Bound to the looper of the thread that builds the fragment. It runs the delayed first page
     * selection, the refresh spinner reset and GetWatchListEvent work; onDestroyView removes all
     * of its pending callbacks.
     */
    private Handler handler = new Handler();

    //首次选中页面时可能延迟处理
    private boolean firstPageSelect = true;

    /**
     * Takes no arguments; the page reads its state from App at runtime, not from fragment
     * arguments.
     */
    public static MenuDeviceFragment newInstance() {
        return new MenuDeviceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_device, container,
                false /* attachToRoot */);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so subscriptions follow the view
        // lifecycle; EventBus throws if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
        // viewCallback is a field initialised when the fragment is constructed, so it is already
        // non-null when handed to the presenter here.
        presenter = new AudioGroupPresenter(viewCallback,
                new WatchRepository(getActivity()), new AudioGroupRepositoryImpl(),
                new ChatMessageRepositoryImpl(getActivity()), new NotificationMessageUseCase(getActivity()),
                new ProjectCateRepositoryImpl(getActivity()));
        toolbarLayout = (RelativeLayout) root.findViewById(R.id.toolbar_layout);
        toolbarTitle = (TextView) root.findViewById(R.id.toolbar_title_tv);
        managerIcon = (ImageView) root.findViewById(R.id.toolbar_manager_iv);
        settingIcon = (ImageView) root.findViewById(R.id.toolbar_menu_setting);
        addIcon = (ImageView) root.findViewById(R.id.toolbar_menu_add);
        watchPager = (ViewPager) root.findViewById(R.id.top_vp);
        pageIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        stepCountBar = root.findViewById(R.id.step_count_bar_just_show);
        phoneCallLayout = (RelativeLayout) root.findViewById(R.id.home_phone_call_layout);
        phoneCallDot = (ImageView) root.findViewById(R.id.home_phone_call_dot);
        messageLayout = (RelativeLayout) root.findViewById(R.id.home_message_layout);
        messageDot = (ImageView) root.findViewById(R.id.home_message_dot);
        chatLayout = (RelativeLayout) root.findViewById(R.id.home_chat_layout);
        chatLeftIcon = (ImageView) root.findViewById(R.id.home_chat_left_iv);
        chatDot = (ImageView) root.findViewById(R.id.home_chat_dot);
        chatText = (TextView) root.findViewById(R.id.home_chat_tv);
        leftButtonLayout = (RelativeLayout) root.findViewById(R.id.home_left_btn_layout);
        leftButtonView = (CircleImageView) root.findViewById(R.id.home_left_btn_view);
        rightButtonLayout = (RelativeLayout) root.findViewById(R.id.home_right_btn_layout);
        rightButtonView = (ImageView) root.findViewById(R.id.home_right_btn_view);
        noWatchLayout = root.findViewById(R.id.no_watch_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.long_swipe_refresh_layout_color);
        // Listeners are bound only after every view field has been looked up, because they read
        // those fields. presenter.onCreate runs last so any callback into viewCallback finds the
        // views ready.
        bindListeners();
        initPlaceholder();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed and then nulled, so events or runnables that arrive later see
        // null and do nothing.
        presenter.onDestroy();
        presenter = null;
        // A null token makes the handler drop every pending runnable, including the 500 ms page
        // selection and the 1500 ms spinner reset.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the request code the phone tile passes to requestPermissions.
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, as when the request is interrupted, falls into the
                // denial branch and shows the permission dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_call, false).show();
                }
                break;
            }
            default:
                break;
        }
    }

    private void bindListeners() {
        // The detector is fed by taps on the toolbar title. When it reports a multi-tap, the
        // current watch's project category is shown in a dialog; nothing happens when no watch is
        // current.
        final MultiTapDetector tapDetector = new MultiTapDetector(3, new MultiTapDetector.ClickListener() {
            @Override
            public void onMultiTap() {
                final WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
                if (watchsStorage != null) {
                    String projectCate = watchsStorage.getProjectCate();
                    // A null or empty category is shown as the literal "Nothing".
                    if (TextUtils.isEmpty(projectCate)) {
                        projectCate = "Nothing";
                    }
                    new AlertDialog(getActivity())
                            .setTitle(getString(R.string.hbx_common_all_tip_1))
                            .setMsg(projectCate)
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null).show();
                }
            }

            @Override
            public void onCountChanged(int count, int increaseCount) {

            }
        });
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapDetector.tap();
            }
        });
        // This icon is visible only for watches whose owner field is "1" (see selectWatch), and it
        // only shows an informational dialog.
        managerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(getActivity())
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(R.string.hbx_main_manager_tip))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null).show();
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SetupActivity.class);
                startActivity(intent);
            }
        });
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(intent);
            }
        });
        leftButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current watch is read at click time and put into the extra as it is. The
                // transition name pairs leftButtonView with the view that has the same transition
                // name in the started activity, which drives the shared-element animation.
                final WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
                final Intent intent = new Intent(getActivity(), WatchInfoActivity.class);
                intent.putExtra(WatchInfoActivity.EXTRA_KEY, watchsStorage);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(), leftButtonView, getString(R.string.hbx_trans_watch_avatar));
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        });
        rightButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WatchesDeviceListActivity.class);
                startActivity(intent);
            }
        });
        watchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The watch is taken from the adapter's array at the selected position and
                // captured, so a delayed selection still uses the watch chosen at selection time.
                final WatchsStorage watchsStorage = pagerAdapter.getWatches()[position];
                // Only the first selection can be deferred: if it lands on position 0 or 1,
                // selectWatch runs at once; any other first position waits 500 ms. Example:
                // showChatEmpty restores a default watch at index 3, so onPageSelected(3) arrives
                // first and selectWatch runs 500 ms later, while a later swipe to index 3 selects
                // at once.
                if (firstPageSelect) {
                    firstPageSelect = false;
                    if (position != 0 && position != 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectWatch(watchsStorage);
                            }
                        }, 500);
                        return;
                    }
                }
                selectWatch(watchsStorage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        phoneCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the CALL_PHONE permission the tile requests it with code 2, and
                // onRequestPermissionsResult then calls callPhone on a grant. With the permission
                // already held, it calls callPhone directly.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CALL_PHONE)) {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE}, 2);
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE}, 2);
                    }
                } else {
                    callPhone();
                }
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasWatch shows its own toast when it returns false, so the click needs no other
                // feedback.
                if (hasWatch()) {
                    final Intent intent = new Intent(WatchIntents.ACTION_NOTIFICATION_MESSAGES);
                    final GotoNotificationMessagesModel entity = new GotoNotificationMessagesModel();
                    // getCurrentWatch is non-null here because hasWatch has just checked it.
                    entity.setWatchId(App.getInstance().getCurrentWatch().getWatchId());
                    intent.putExtra("NotificationMessagesEntity", entity);
                    intent.putExtra("NotificationMessagesMayNeedFlushWatches", false);
                    intent.putExtra("NotificationMessagesIntentMainGotoType", 1);
                    startActivity(intent);
                }
            }
        });
        // The action depends on the Integer tag set by setChatType. Type 1 calls
        // presenter.stopChat; type 2 runs hideChatEmpty, which opens HeartRateNewActivity; type 3
        // runs showChatList, which opens ClassStopActivity; type 4 runs scrollChatToEnd, which
        // opens SafeAreaNetActivity. A missing tag or any other value falls back to stopChat.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasWatch()) {
                    final Object tag = chatLayout.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int type = (int) tag;
                        if (type == 1) {
                            presenter.stopChat();
                        } else if (type == 2) {
                            viewCallback.hideChatEmpty();
                        } else if (type == 3) {
                            viewCallback.showChatList();
                        } else if (type == 4) {
                            viewCallback.scrollChatToEnd();
                        } else {
                            presenter.stopChat();
                        }
                    } else {
                        presenter.stopChat();
                    }
                }
            }
        });
        noWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 1500 ms, whether or not loadChat has
                // finished by then.
                presenter.loadChat();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    private void initPlaceholder() {

    }

    /**
     * Reached from the phone tile when the permission is already held, or from
     * onRequestPermissionsResult after a grant. With no current watch, hasWatch toasts and nothing
     * else happens; an empty phone number gives a toast. Otherwise a confirm dialog places an
     * ACTION_CALL to a tel: URI, which needs CALL_PHONE.
     */
    private void callPhone() {
        if (hasWatch()) {
            final String phone = App.getInstance().getCurrentWatch().getPhoneIMS();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.hbx_more_item_phone_call_1);
            } else {
                new AlertDialog(getActivity())
                        .setTitle(getString(R.string.hbx_more_item_phone_call_2))
                        .setMsg(phone)
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns false, after showing a toast, when there is no current watch or its watch id is null
     * or empty. Because of that side effect, it should not be used as a silent check.
     */
    private boolean hasWatch() {
        final WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        boolean hasWatch = true;
        if (watchsStorage == null || TextUtils.isEmpty(watchsStorage.getWatchId())) {
            showToast(R.string.hbx_main_tip_no_watch);
            hasWatch = false;
        }
        return hasWatch;
    }

    /**
     * The watch becomes current in App before the events are posted, so subscribers that read
     * App.getCurrentWatch see the new watch. Its id is stored under the login user name, and
     * showChatEmpty reads that value back to restore the page. The watch and the logged-in user
     * must be non-null.
     */
    private void selectWatch(WatchsStorage watchsStorage) {
        App.getInstance().setCurrentWatch(watchsStorage);
        App.getInstance().setPref(App.getInstance().getLoginUser().getLoginUserName(), watchsStorage.getWatchId());
        notifyPresenterWatch(watchsStorage);
        final FlushHomeOtherFragmentDataEvent event = new FlushHomeOtherFragmentDataEvent();
        EventBus.getDefault().post(event);
        final GetDataMenuDeviceItemEvent getDataMenuDeviceItemEvent = new GetDataMenuDeviceItemEvent();
        getDataMenuDeviceItemEvent.watchsStorage = watchsStorage;
        EventBus.getDefault().post(getDataMenuDeviceItemEvent);
        String devname = watchsStorage.getDevname();
        // The title falls back to the watch id when the device name is null or empty.
        if (TextUtils.isEmpty(devname)) {
            toolbarTitle.setText(watchsStorage.getWatchId());
        } else {
            toolbarTitle.setText(devname);
        }
        // The manager icon appears only when the owner field equals the string "1"; any other
        // value, including null, hides it.
        if (TextUtils.equals(watchsStorage.getOwner(), "1")) {
            managerIcon.setVisibility(View.VISIBLE);
        } else {
            managerIcon.setVisibility(View.GONE);
        }
        // These presenter calls come after the view updates and after setWatch, and setTargetWatch
        // is the last step.
        presenter.scrollToLatest();
        presenter.markChatRead();
        presenter.setTargetWatch(watchsStorage);
    }

    //通知Presentenr手表发生变化
    private void notifyPresenterWatch(final WatchsStorage watchsStorage) {
        presenter.setWatch(watchsStorage);
    }

    /**
     * Priority 1 makes this subscriber receive the event before default-priority subscribers, and
     * cancelEventDelivery then stops it from reaching them. This happens only while a presenter
     * exists; otherwise the event passes on. The work then waits event.delayTime milliseconds on
     * the handler.
     */
    @Subscribe(priority = 1)
    public void onEvent(final GetWatchListEvent event) {
        if (this.presenter != null) {
            EventBus.getDefault().cancelEventDelivery(event);
            long delayTime = event.delayTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        // The presenter is checked again because it may have been nulled during
                        // the delay. isShowProgress true calls setChatVisible(true); false calls
                        // loadChat.
                        if (event.isShowProgress) {
                            presenter.setChatVisible(true);
                        } else {
                            presenter.loadChat();
                        }
                    }
                }
            }, delayTime);
        }
    }

    @Subscribe
    public void onEvent(FlushWatchListEvent event) {
        // A flushed watch list is handled by rebuilding the pager from App's current list through
        // showChatEmpty.
        if (viewCallback != null) {
            viewCallback.showChatEmpty();
        }
    }

    @Subscribe
    public void onEvent(final CountUnreadNotificationMessageEvent event) {
        // Unread-notification count events are handled by calling markChatRead, and only while the
        // presenter is alive.
        if (presenter != null) {
            presenter.markChatRead();
        }
    }

    @Subscribe
    public void onEvent(final CountUnreadChatMessageEvent event) {
        // Unread-chat count events are handled by calling scrollToLatest, and only while the
        // presenter is alive.
        if (presenter != null) {
            presenter.scrollToLatest();
        }
    }

    /**
     * Most methods here first check that the activity is non-null and not finishing and that the
     * fragment is added, because the presenter may call back after the view is gone.
     */
    private ChatPresenter.ChatView viewCallback = new ChatPresenter.ChatView() {

        @Override
        public void showChatEmpty() {
            // watchPager is checked too, because this method also runs on FlushWatchListEvent,
            // which can arrive before the views exist.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded() && watchPager != null) {
                final WatchsStorage[] watchsStorages = App.getInstance().getWatchs();
                String userName = App.getInstance().getLoginUser().getLoginUserName();
                String defaultWatchId = App.getInstance().getPref(userName);
                // The first call creates the adapter and binds the indicator to the pager; later
                // calls swap the watch array and refresh the indicator.
                if (pagerAdapter == null) {
                    pagerAdapter = new WatchPagerAdapter(getChildFragmentManager(), watchsStorages);
                    watchPager.setAdapter(pagerAdapter);
                    pageIndicator.setViewPager(watchPager);
                } else {
                    pagerAdapter.setWatches(watchsStorages);
                    pageIndicator.notifyDataSetChanged();
                }
                // With a null or empty list, the no-watch layout and step bar are shown, the pager
                // is hidden, and other fragments are told to refresh. App's current watch is not
                // changed here.
                if (watchsStorages == null || watchsStorages.length == 0) {
                    noWatchLayout.setVisibility(View.VISIBLE);
                    stepCountBar.setVisibility(View.VISIBLE);
                    watchPager.setVisibility(View.GONE);
                    final FlushHomeOtherFragmentDataEvent event = new FlushHomeOtherFragmentDataEvent();
                    EventBus.getDefault().post(event);
                } else {
                    noWatchLayout.setVisibility(View.GONE);
                    stepCountBar.setVisibility(View.GONE);
                    watchPager.setVisibility(View.VISIBLE);
                    // Looks for the watch whose id equals the stored default. setCurrentItem
                    // reports onPageSelected only when the page changes, so if the pager already
                    // sits on index i, selectWatch is called directly. Example: current item 0 and
                    // default at index 0 gives a direct call; default at index 2 gives
                    // onPageSelected(2). If no id matches, nothing is selected here.
                    final int watchsStorageSize = watchsStorages.length;
                    for (int i = 0; i < watchsStorageSize; i++) {
                        final WatchsStorage watchsStorage = watchsStorages[i];
                        if (TextUtils.equals(watchsStorage.getWatchId(), defaultWatchId)) {
                            int currentItem = watchPager.getCurrentItem();
                            watchPager.setCurrentItem(i, false);
                            if (currentItem == i) {
                                selectWatch(watchsStorage);
                            }
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void showMessage(CharSequence message) {
            MenuDeviceFragment.this.showToast(message);
        }

        @Override
        public void showMessage(@StringRes int messageResId) {
            MenuDeviceFragment.this.showToast(messageResId);
        }

        @Override
        public void showLoading() {
            MenuDeviceFragment.this.showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            MenuDeviceFragment.this.hideLoadingDialog();
        }

        @Override
        public void gotoAudioChat(AudioGroupBean audioGroupBean) {
            // Each navigation callback starts its activity only while the fragment is attached to
            // a live activity.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Intent intent = new Intent(getActivity(), AudioChatActivity.class);
                intent.putExtra("entity", audioGroupBean);
                startActivity(intent);
            }
        }

        @Override
        public void gotoChatMessages(GotoChatMessagesModel gotoChatMessagesModel) {
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Intent intent = new Intent(WatchIntents.ACTION_CHAT_MESSAGES);
                // The chat model goes in as an extra, with the flag that tells the chat screen
                // whether watches may need refreshing set to false.
                intent.putExtra("ChatEntity", gotoChatMessagesModel);
                intent.putExtra("ChatMayNeedFlushWatches", false);
                startActivity(intent);
            }
        }

        @Override
        public void showMessageDot(boolean show) {
            // messageDot is checked as well, since this can be called before or after the view
            // exists.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded() && messageDot != null) {
                if (show) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showChatDot(boolean show) {
            // The dot can show only when chatDot's tag is Boolean true, which setChatType sets
            // only for type 1; for every other type the dot stays hidden whatever show says.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Object tag = chatDot.getTag();
                if (tag != null && tag instanceof Boolean && (boolean) tag && chatDot != null) {
                    if (show) {
                        chatDot.setVisibility(View.VISIBLE);
                    } else {
                        chatDot.setVisibility(View.GONE);
                    }
                } else {
                    chatDot.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showWatchAvatar(WatchsStorage watchsStorage, boolean showDefaultIcon) {
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                // A non-empty head image name is appended to a fixed base address and loaded by
                // Glide with the default face as placeholder; otherwise the default face is set
                // directly. The application context ties the load to the app lifecycle rather than
                // to the fragment.
                String headImage = watchsStorage.getHeadImage();
                if (!TextUtils.isEmpty(headImage)) {
                    headImage = "http://images.example/" + headImage;
                    Glide.with(getActivity().getApplicationContext()).load(headImage)
                            .placeholder(R.drawable.long_face_01)
                            .into(leftButtonView);
                } else {
                    leftButtonView.setImageResource(R.drawable.long_face_01);
                }
                // With showDefaultIcon the filter is removed. Otherwise an offline watch
                // (getOnline() == 0) is drawn in greyscale, since saturation 0 removes all colour,
                // and any other online value clears the filter.
                if (showDefaultIcon) {
                    leftButtonView.setColorFilter(null);
                } else {
                    if (watchsStorage.getOnline() == 0) {
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(0);
                        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                        leftButtonView.setColorFilter(colorMatrixColorFilter);
                    } else {
                        leftButtonView.setColorFilter(null);
                    }
                }
            }
        }

        @Override
        public void setChatType(int type) {
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                // The type is stored on chatLayout for the click handler, and the dot tag is reset
                // to false so only type 1 turns it back on. Type 2 shows heart rate, type 3 class
                // stop, type 4 the fence text with the class-stop icon, and any other value gets
                // the chat look without a dot.
                chatLayout.setTag(type);
                chatDot.setTag(false);
                if (type == 1) {
                    chatLeftIcon.setImageResource(R.drawable.hbx_home_chat);
                    chatText.setText(R.string.hbx_main_item_device_chat);
                    chatDot.setTag(true);
                } else if (type == 2) {
                    chatLeftIcon.setImageResource(R.drawable.hbx_icon_main_xinlv);
                    chatText.setText(R.string.hbx_home_more_item_heart_rate);
                } else if (type == 3) {
                    chatLeftIcon.setImageResource(R.drawable.hbx_home_class_stop);
                    chatText.setText(R.string.hbx_home_more_item_class_stop);
                } else if (type == 4) {
                    chatLeftIcon.setImageResource(R.drawable.hbx_home_class_stop);
                    chatText.setText(R.string.hbx_home_more_item_fence);
                } else {
                    chatLeftIcon.setImageResource(R.drawable.hbx_home_chat);
                    chatText.setText(R.string.hbx_main_item_device_chat);
                }
            }
        }

        @Override
        public void showNotSupportChatDialog() {
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                new AlertDialog(getActivity())
                        .setMsg(getString(R.string.hbx_not_support_chat_msg))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_not_support_cancel), null)
                        .setPositiveButton(getString(R.string.hbx_not_support_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The positive button opens the address held in a string resource
                                // with ACTION_VIEW.
                                intent.setData(Uri.parse(getString(R.string.hbx_not_support_goto_website)));
                                startActivity(intent);
                            }
                        }).show();
            }
        }

        @Override
        public void scrollChatToEnd() {
            // Despite the interface name, this opens SafeAreaNetActivity; the chat tile calls it
            // for type 4.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Intent intent = new Intent(getActivity(), SafeAreaNetActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void showChatList() {
            // Opens ClassStopActivity; the chat tile calls it for type 3.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Intent intent = new Intent(getActivity(), ClassStopActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void hideChatEmpty() {
            // Opens HeartRateNewActivity; the chat tile calls it for type 2.
            if (MenuDeviceFragment.this.getActivity() != null && !MenuDeviceFragment.this.getActivity().isFinishing() && isAdded()) {
                final Intent intent = new Intent(getActivity(), HeartRateNewActivity.class);
                startActivity(intent);
            }
        }
    };
}
