/*
 * Hosts the location tab's map. After the view is created, it asks GetMapTypeTask for the
 * logged-in user's map type and places a matching child map fragment in container_layout: the
 * AMap-based fragment for BAIDU and AMAP, the Google-based fragment for GOOGLE. The toolbar track
 * icon repeats the same lookup on each click and opens the matching track activity, but only when
 * the current watch has a non-empty id. currentFragment is set once a lookup succeeds, and
 * onHiddenChanged then shows or hides that child so it follows this tab's visibility. A failed
 * lookup is ignored, which leaves the container empty.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.cydetra.watchphone.domain.task2.GetMapTypeTask;
import com.android.cydetra.watchphone.presentation.ui.activities.MapTrackAMapActivity;
import com.android.longcos.watchphone.presentation.ui.activities.MapTrackGoogleActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationAMapFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.MenuWatchLocationGoogleFragment;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;

import lib.homhomlib.design.SlidingLayout;

/**
 * 此类描述的是:002.底部主导航-定位菜单
 */
public class MenuLocationFragment extends BaseFragment {

    public static final String TAG = MenuLocationFragment.class.getSimpleName();

    /**
     * Takes no arguments; everything shown is loaded from the user's settings once the view
     * exists.
     */
    public static MenuLocationFragment newInstance() {
        return new MenuLocationFragment();
    }

    private RelativeLayout toolbarLayout;
    private ImageView toolbarMenuView;

    private SlidingLayout slidingLayout;
    private RelativeLayout containerLayout;

    /**
     * The map type most recently applied by showMapFragment; the toolbar click runs its own lookup
     * instead of reading this field.
     */
    private UserSetupInfo.MapTypeEnum mapType;
    /**
     * The child map fragment now in container_layout; null until the first successful map-type
     * lookup, which is why onHiddenChanged checks it.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_location, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbarLayout = (RelativeLayout) view.findViewById(R.id.toolbar_layout);
        toolbarMenuView = (ImageView) view.findViewById(R.id.toolbar_menu_guiji);

        slidingLayout = (SlidingLayout) view.findViewById(R.id.slidingLayout);
        containerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);

        // Views must be looked up before this point, because bindMenuClick uses toolbarMenuView;
        // loadMapType returns at once and showMapFragment runs later from its callback.
        loadMapType();
        bindMenuClick();

        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (currentFragment != null) { // 如果当前Fragment不为null,说明用户已经选择了地图类型，现在需要做的是同步地图状态
            // Copies this fragment's hidden state onto the child map fragment, so hiding the tab
            // also hides the map inside it.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (hidden == true) {
                transaction.hide(currentFragment);
            } else {
                transaction.show(currentFragment);
            }

            // commitAllowingStateLoss lets the change run even after the host's state was saved;
            // if the activity is then recreated, the change is lost instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    private void loadMapType() {

        // The map type is stored per user, so the lookup is keyed by the logged-in user's name.
        final String userName = App.getInstance().getLoginUser().getLoginUserName();
        final UserSetupRepository userSetupRepository = new UserSetupRepository(getActivity());

        final GetMapTypeTask task = new GetMapTypeTask(userName, userSetupRepository);
        task.execute(new ResultCallback<UserSetupInfo.MapTypeEnum>() {
            @Override
            public void onSuccess(final UserSetupInfo.MapTypeEnum mapTypeEnum) {
                showMapFragment(mapTypeEnum);
            }

            // Errors are dropped: no map fragment is added and currentFragment stays null.
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    private void bindMenuClick() {
        toolbarMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWatchBound()) { // 当且仅当手表已经绑定的时候，才能进入地图模块
                    final String userName = App.getInstance().getLoginUser().getLoginUserName();
                    final UserSetupRepository userSetupRepository = new UserSetupRepository(getActivity());
                    // A fresh lookup on every click, so a map type changed after the tab loaded is
                    // still honoured.
                    final GetMapTypeTask task = new GetMapTypeTask(userName, userSetupRepository);
                    task.execute(new ResultCallback<UserSetupInfo.MapTypeEnum>() {
                        @Override
                        public void onSuccess(final UserSetupInfo.MapTypeEnum mapTypeEnum) {
                            // The task reports back later; if the fragment was detached or its
                            // activity is finishing by then, no activity is started.
                            if (getActivity() != null && getActivity().isFinishing() == false
                                    && isAdded() == true) {
                                Intent intent = null;
                                switch (mapTypeEnum) {
                                    // BAIDU has no body and falls through to AMAP, so both open
                                    // MapTrackAMapActivity.
                                    case BAIDU:
                                        // 百度地图//
                                    case AMAP:
                                        // 高德地图//
                                        intent = new Intent(MenuLocationFragment.this.getActivity(), MapTrackAMapActivity.class);
                                        // With CLEAR_TOP, if the track activity is already in the
                                        // task, the activities above it are finished and it is
                                        // reused instead of being stacked twice.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        MenuLocationFragment.this.startActivity(intent);
                                        break;
                                    case GOOGLE:
                                        // 谷歌地图 //
                                        intent = new Intent(MenuLocationFragment.this.getActivity(), MapTrackGoogleActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        MenuLocationFragment.this.startActivity(intent);
                                        break;
                                    // Any other map type opens nothing.
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                        }
                    });
                }
            }
        });
    }

    private void setupViews() {

    }

    /**
     * 显示要显示的地图Fragment
     *
     * @param mapType
     */
    private void showMapFragment(UserSetupInfo.MapTypeEnum mapType) {
        // This is called from the async callback; if the fragment is no longer attached, no child
        // transaction is attempted.
        if (getActivity() == null || getActivity().isFinishing() == true || this.isAdded() == false) {
            return;
        }

        this.mapType = mapType;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // BAIDU falls through to AMAP, so both use the AMap fragment; a type with no case leaves
        // currentFragment as it was and commits an empty transaction.
        switch (mapType) {
            case BAIDU:
                // 百度地图
            case AMAP:
                // 高德地图
                currentFragment = MenuWatchLocationAMapFragment.newInstance(); // 高德地图
                // replace removes whatever fragment is already in container_layout, so repeated
                // calls keep only one map.
                transaction.replace(R.id.container_layout, currentFragment);
                break;
            case GOOGLE:
                // 谷歌地图
                currentFragment = MenuWatchLocationGoogleFragment.newInstance();
                transaction.replace(R.id.container_layout, currentFragment);
                break;
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * 检测手表是否已经绑定
     *
     * @return
     */
    private boolean isWatchBound() {
        // A watch counts as bound only if a current watch exists and its id is non-empty; a stored
        // watch with an empty id counts as unbound.
        WatchsStorage storage = App.getInstance().getCurrentWatch();

        if (storage != null && TextUtils.isEmpty(storage.getWatchId()) == false) {
            return true;
        }

        return false;
    }

}
