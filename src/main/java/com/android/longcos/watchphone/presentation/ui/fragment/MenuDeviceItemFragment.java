/*
 * Shows step-count progress for one watch on an ArcProgress. The WatchsStorage given to
 * newInstance travels through the fragment arguments, is read back in onCreate, and is handed to a
 * StepCountPresenter once the view exists. The presenter answers through the WatchSettingsView
 * listener, whose callbacks write the target text, maximum, progress, name and suffix onto the
 * arc. Two EventBus events, matched to this fragment by watch id, make the presenter sync or fully
 * reload its settings. Both the presenter and the bus subscription are torn down in onDestroyView.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.StepCountRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.longcos.watchphone.presentation.base.WatchSettingsPresenter2;
import com.android.longcos.watchphone.presentation.heartrate.StepCountPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.GetDataMenuDeviceItemEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetTargetStepCountEvent;
import com.android.longcos.watchphone.presentation.ui.view.ArcProgress;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MenuDeviceItemFragment extends BaseFragment {

    public static final String TAG = MenuDeviceItemFragment.class.getSimpleName();

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the watch to
     * come back.
     */
    private static final String WATCH_OBJ_KEY = "watch_obj";

    /**
     * Stores the watch as a Serializable argument, so the framework keeps it when the fragment is
     * recreated and onCreate can read it again.
     */
    public static MenuDeviceItemFragment newInstance(WatchsStorage watchStorage) {
        MenuDeviceItemFragment fragment = new MenuDeviceItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(WATCH_OBJ_KEY, watchStorage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The watch this fragment was created for. Its id is what both event handlers compare against,
     * and later events never replace it.
     */
    private WatchsStorage watchStorage;

    private StepCountPresenter presenter;

    private ArcProgress stepProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built without newInstance. In that case
        // watchStorage stays null, bindWatch does nothing and both event handlers ignore every
        // event.
        if (getArguments() != null) {
            watchStorage = (WatchsStorage)getArguments().getSerializable(WATCH_OBJ_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_menu_device_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);

        // viewListener is set by a field initializer, so it is already non-null here even though
        // it is declared further down.
        presenter = new StepCountPresenter(viewListener,
                getActivity(),
                new StepCountRepositoryImpl(getActivity()),
                new UserRemoteDataSource(getActivity()),
                new ProjectCateRepositoryImpl(getActivity()));

        stepProgress = (ArcProgress)view.findViewById(R.id.step_count_bar);

        // Called after stepProgress is assigned, so any callback triggered by saveWatch finds the
        // arc in place.
        bindWatch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is shut down before unsubscribing. Registering and unregistering pair with
        // onViewCreated, so each view instance is subscribed once.
        presenter.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void bindWatch() {

        if(watchStorage != null) {

            presenter.saveWatch(watchStorage);
        }
    }

    /**
     * Each arc callback has a lifecycle guard that drops results arriving after detach, when
     * getString would throw because the fragment has no context.
     */
    private WatchSettingsPresenter2.WatchSettingsView viewListener = new WatchSettingsPresenter2.WatchSettingsView() {

        @Override
        public void showSettingError(String error) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            // The error is appended to the localized target label on the arc instead of being
            // shown as a toast.
            stepProgress.setTargetText(getString(R.string.hbx_step_count_record_target_now) + error);
        }

        @Override
        public void showSettingValue(int value) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            // This value sets the arc's maximum, and showSettingStatus sets its progress. For
            // example, a value of 8000 followed by a status of 4000 animates the arc to 4000 out
            // of 8000.
            stepProgress.setMax(value);
        }

        @Override
        public void showSettingStatus(int value) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            stepProgress.setProgressWithAnim(value);
        }

        @Override
        public void showSettingToast(@StringRes int messageId) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            stepProgress.setNameText(getString(messageId));
        }

        @Override
        public void showSettingWarning(@StringRes int errorId) {

            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            stepProgress.setSuffixText(getString(errorId));
        }

        @Override
        public void showLoading() {

            showLoadingDialog();
        }

        @Override
        public void hideLoading() {

            dismissLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence content) {

            MenuDeviceItemFragment.this.showToast(content);
        }

        @Override
        public void showMessage(@StringRes int contentId) {

            MenuDeviceItemFragment.this.showToast(contentId);
        }
    };

    @Subscribe
    public void onEvent(GetTargetStepCountEvent event) {

        // TextUtils.equals treats two null ids as equal, so a watch without an id also matches
        // events without one.
        if(presenter != null
                && watchStorage != null
                && TextUtils.equals(event.watchId, watchStorage.getWatchId())) {

            presenter.syncSettings();
        }
    }

    @Subscribe
    public void onEvent(GetDataMenuDeviceItemEvent event) {

        // Only the presenter receives the event's watch, and the field keeps the original. Later
        // events are therefore still matched against the original id.
        if(presenter != null
                && watchStorage != null
                && TextUtils.equals(event.watchsStorage.getWatchId(), watchStorage.getWatchId())) {

            // Saves the new watch first, so the refresh, load, sync and reset calls that follow
            // act on it, in that order.
            presenter.saveWatch(event.watchsStorage);
            presenter.refreshSettings();
            presenter.loadSettings();
            presenter.syncSettings();
            presenter.resetSettings();
        }
    }
}
