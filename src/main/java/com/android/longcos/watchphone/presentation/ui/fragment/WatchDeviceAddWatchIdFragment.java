/*
 * Lets the user type a watch ID and check it through AddWatchPresenter backed by a
 * WatchRepository. The add button passes the raw text to checkWatch, and the presenter reports
 * back through presenterView. A successful check opens WatchAddInputPassActivity with the ID and
 * the returned CheckWatchBean, a failed check shows an alert, and a close request finishes the
 * activity. The help icon shows an explanatory dialog.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.longcos.watchphone.presentation.base.WatchCheckPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.AddWatchPresenter;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchAddInputPassActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watchsdk.R;

public final class WatchDeviceAddWatchIdFragment extends BaseFragment {
    public static final String TAG = WatchDeviceAddWatchIdFragment.class.getSimpleName();

    private ImageView helpView;
    private Button addButton;
    private EditText watchIdEdit;

    private AddWatchPresenter presenter;

    /**
     * Callbacks that touch the activity first check that it is alive and the fragment still
     * attached, since a check can complete after the user has left.
     */
    private WatchCheckPresenter.View2 presenterView = new WatchCheckPresenter.View2() {
        @Override
        public void onWatchChecked(String watchId, CheckWatchBean bean) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            Intent intent = new Intent(getActivity(), WatchAddInputPassActivity.class);
            // The keys "watch_id" and "bean" are what the next activity has to read these values
            // back by.
            intent.putExtra("watch_id", watchId);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }

        // Nothing happens, so the screen stays as it is.
        @Override
        public void onCheckIgnored() {

        }

        @Override
        public void onCheckFailed() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // A single button with no listener just closes the dialog, leaving the user here to
            // correct the ID.
            AlertDialog builder = new AlertDialog(getActivity())
                    .setTitle(getString(R.string.hbx_watch_add_hand_input_check_fail_title))
                    .setMsg(getString(R.string.hbx_watch_add_hand_input_check_fail_msg))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null);
            builder.show();
        }

        @Override
        public void onCloseRequested() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }

        @Override
        public void showLoading() {
            WatchDeviceAddWatchIdFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            WatchDeviceAddWatchIdFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence title) {
            WatchDeviceAddWatchIdFragment.this.showToast(title);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            WatchDeviceAddWatchIdFragment.this.showToast(resId);
        }
    };

    public static WatchDeviceAddWatchIdFragment newInstance() {
        return new WatchDeviceAddWatchIdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_device_add_watchid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created before the views are found and the listeners are set, so a
        // click always has a presenter to call.
        presenter = new AddWatchPresenter(presenterView, new WatchRepository(getActivity()));
        watchIdEdit = (EditText) findViewById(R.id.watch_id_et);
        helpView = (ImageView) findViewById(R.id.help_view);
        addButton = (Button) findViewById(R.id.add_view);

        setupListeners();
    }

    private void setupListeners() {
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog builder = new AlertDialog(getActivity())
                        .setTitle(getString(R.string.hbx_watch_device_add_watch_id_tip2))
                        .setMsg(getString(R.string.hbx_watch_device_add_watch_id_tip3))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null);
                builder.show();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, without trimming, and empty input reaches
                // the presenter unchanged.
                String etValue = watchIdEdit.getText().toString();
                presenter.checkWatch(etValue);
            }
        });
    }
}
