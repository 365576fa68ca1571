/*
 * Offers four watch-management actions: unbind yourself, unbind another user, transfer, and unbind
 * yourself together with a factory reset. Each row's click is forwarded to WatchUnbindPresenter,
 * which answers through the callback field. The callback turns those answers into dialogs, a
 * bottom-sheet user picker, navigation to the main screen, or finishing the activity. Confirmation
 * and picker buttons call back into the presenter: unbindSelf, unbindSelfAndFactoryReset,
 * unbindOther or transfer. The presenter is built in onCreate before the views exist, and
 * presenter.onCreate runs last.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.longcos.watchphone.domain.device.settings.LocalWatchDataSource;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.longcos.watchphone.presentation.base.BindUserPresenter;
import com.android.longcos.watchphone.presentation.heartrate.WatchUnbindPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.heartrate.UserListAdapter;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class BindWatchManagerActivity extends BaseActivity {

    private RelativeLayout unbindSelfLayout;
    private RelativeLayout unbindOtherLayout;
    private RelativeLayout unbindTransferLayout;
    private RelativeLayout unbindSelfFactoryLayout;

    /**
     * Assigned in onCreate. The callback's dialog buttons dereference it.
     */
    private WatchUnbindPresenter presenter;
    /**
     * Passed to the presenter. The dialog and navigation methods first check isFinishing, so
     * nothing is shown or started once the activity is closing.
     */
    private BindUserPresenter.View2 callback = new BindUserPresenter.View2() {
        @Override
        public void showLoading() {
            if (!isFinishing()) {
                // Here showLoading asks for confirmation. Only the positive button calls
                // presenter.unbindSelf; the negative button has no listener attached.
                AlertDialog dialog = new AlertDialog(BindWatchManagerActivity.this)
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(R.string.hbx_unbind_watch_manage_is_unbind))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.unbindSelf();
                            }
                        });
                dialog.show();
            }
        }

        @Override
        public void hideLoading() {
            if (!isFinishing()) {
                // hideLoading returns to the main screen with MainGotoType 1. CLEAR_TOP removes
                // the activities above an existing main activity in this task, this one included.
                Intent intent = new Intent(WatchIntents.ACTION_GOTO_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MainGotoType", 1);
                startActivity(intent);
            }
        }

        @Override
        public void showStatus(int status) {
            if (!isFinishing()) {
                AlertDialog dialog = new AlertDialog(BindWatchManagerActivity.this)
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(status))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null);
                dialog.show();
            }
        }

        @Override
        public void showBindUsers(List<BindUserListBean.UserListBean> list) {
            if (!isFinishing()) {
                // Builds a bottom sheet listing the users the presenter supplied. Its header
                // reuses long_dialog_header with the unbind-other title.
                final UserListAdapter adapter = new UserListAdapter(BindWatchManagerActivity.this, list);
                View headerView = View.inflate(BindWatchManagerActivity.this, R.layout.long_dialog_header, null);
                TextView titleTv = (TextView) headerView.findViewById(R.id.title_tv);
                titleTv.setText(R.string.hbx_unbind_watch_manage_unbind_other_choose_title);
                ViewHolder holder = new ViewHolder(adapter.getContentView());
                DialogPlus dialogPlus = DialogPlus.
                        newDialog(BindWatchManagerActivity.this)
                        .setContentHolder(holder)
                        .setHeader(headerView)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int vid = view.getId();
                                // A click on sure_layout passes the adapter's current selection to
                                // unbindOther and closes the sheet. A click on cancel_layout only
                                // closes it, and clicks on other ids are ignored.
                                if (vid == R.id.sure_layout) {
                                    BindUserListBean.UserListBean data = adapter.getSelectedItem();
                                    presenter.unbindOther(data);
                                    dialog.dismiss();
                                } else if (vid == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                dialogPlus.show();
            }
        }

        @Override
        public void showUnbindUsers(List<BindUserListBean.UserListBean> list) {
            if (!isFinishing()) {
                // Same picker as showBindUsers but with the transfer title, and the confirmed
                // selection goes to presenter.transfer.
                final UserListAdapter adapter = new UserListAdapter(BindWatchManagerActivity.this, list);
                View headerView = View.inflate(BindWatchManagerActivity.this, R.layout.long_dialog_header, null);
                TextView titleTv = (TextView) headerView.findViewById(R.id.title_tv);
                titleTv.setText(R.string.hbx_unbind_watch_manage_transfer_choose_title);
                ViewHolder holder = new ViewHolder(adapter.getContentView());
                DialogPlus dialogPlus = DialogPlus.
                        newDialog(BindWatchManagerActivity.this)
                        .setContentHolder(holder)
                        .setHeader(headerView)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int vid = view.getId();
                                if (vid == R.id.sure_layout) {
                                    BindUserListBean.UserListBean data = adapter.getSelectedItem();
                                    presenter.transfer(data);
                                    dialog.dismiss();
                                } else if (vid == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                dialogPlus.show();
            }
        }

        @Override
        public void showEmpty() {
            if (!isFinishing()) {
                // showEmpty confirms unbinding together with a factory reset. Only the positive
                // button calls unbindSelfAndFactoryReset.
                AlertDialog dialog = new AlertDialog(BindWatchManagerActivity.this)
                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                        .setMsg(getString(R.string.hbx_unbind_watch_manage_unbind_self_n_factory_setting_tip))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.unbindSelfAndFactoryReset();
                            }
                        });
                dialog.show();
            }
        }

        @Override
        public void showError() {
            // Unlike the dialog methods, this closes the screen with no isFinishing check and no
            // message.
            finish();
        }

        @Override
        public void showProgress() {
            // The progress and message methods delegate to the BaseActivity helpers of the same
            // name.
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence text) {
            BindWatchManagerActivity.this.showMessage(text);
        }

        @Override
        public void showMessageRes(@StringRes int text) {
            BindWatchManagerActivity.this.showMessageRes(text);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_watch_manager);

        // Both collaborators use the application context, which outlives this activity.
        LocalWatchDataSource localWatchDataSource = new LocalWatchDataSource(getApplicationContext());
        WatchRepository repository = new WatchRepository(getApplicationContext());
        presenter = new WatchUnbindPresenter(callback, localWatchDataSource, repository);
        initToolbar();
        initViews();
        initListeners();
        // Runs after the views and listeners exist and receives the saved state.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        unbindSelfLayout = (RelativeLayout) findViewById(R.id.unbind_self_layout);
        unbindOtherLayout = (RelativeLayout) findViewById(R.id.unbind_other_layout);
        unbindTransferLayout = (RelativeLayout) findViewById(R.id.unbind_transfer_layout);
        unbindSelfFactoryLayout = (RelativeLayout) findViewById(R.id.unbind_self_n_factory_setting_layout);
    }

    private void initListeners() {
        // Each row only forwards the click. The presenter decides which callback method follows.
        unbindSelfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUnbindSelfClick();

            }
        });

        unbindOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUnbindOtherClick();

            }
        });

        unbindTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTransferClick();

            }
        });

        unbindSelfFactoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUnbindSelfAndFactoryResetClick();
            }
        });
    }

}
