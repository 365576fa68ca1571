/*
 * Screen whose rows and buttons each hand one action to ClassTimePresenter. The presenter reports
 * back through the View2 listener, which writes text into six views and opens bottom-sheet pickers
 * for a time or a set of weekdays. The sure and enable buttons first ask the presenter whether an
 * SMS will be sent. If so, they confirm with a dialog and make sure SEND_SMS is granted before
 * calling setSleepEnabled or setHealthEnabled respectively. The two permission request codes carry
 * which button started the request, so onRequestPermissionsResult can finish the right call.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchSettingRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.HealthDataPresenter;
import com.android.longcos.watchphone.presentation.heartrate.ClassTimePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekListChooser;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.a.format.PermissionUtils;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelTimePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * 课程禁用
 */

public class ClassStopActivity extends BaseActivity {

	private View sureView;
	private Button enableView;
	private LinearLayout morningBeginLayout;
	private TextView morningBeginTv;
	private LinearLayout morningEndLayout;
	private TextView morningEndTv;
	private LinearLayout afternoonBeginLayout;
	private TextView afternoonBeginTv;
	private LinearLayout afternoonEndLayout;
	private TextView afternoonEndTv;
	private LinearLayout weekLayout;
	private TextView weekTv;

	/**
	 * Created in onCreate; the dialog callbacks in the listener check it for null before use.
	 */
	private ClassTimePresenter presenter;

	/**
	 * Which setter a granted SEND_SMS leads to: 1 (sure button) calls setSleepEnabled(true), and 2
	 * (enable button) calls setHealthEnabled(true).
	 */
	private final int sendSmsRequestCode = 1;
	private final int enableSmsRequestCode = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_stop);

		// The listener field is initialized when the activity is constructed, so it is already
		// non-null here.
		presenter = new ClassTimePresenter(listener, this, new WatchSettingRepositoryImpl(),
				new ProjectCateRepositoryImpl(getApplicationContext()));

		setupBackButton();
		findViews();
		setupListeners();
		// Called after findViews and setupListeners, so any callback init triggers finds the text
		// views bound.
		presenter.init(savedInstanceState);
	}

	private void setupBackButton() {
		View menu = findViewById(R.id.toolbar_menu_back);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findViews() {
		sureView = findViewById(R.id.toolbar_menu_sure);
		enableView = (Button) findViewById(R.id.enable_view);
		morningBeginLayout = (LinearLayout) findViewById(R.id.morning_begin_layout);
		morningBeginTv = (TextView) findViewById(R.id.morning_begin_tv);
		morningEndLayout = (LinearLayout) findViewById(R.id.morning_end_layout);
		morningEndTv = (TextView) findViewById(R.id.morning_end_tv);
		afternoonBeginLayout = (LinearLayout) findViewById(R.id.afternoon_begin_layout);
		afternoonBeginTv = (TextView) findViewById(R.id.afternoon_begin_tv);
		afternoonEndLayout = (LinearLayout) findViewById(R.id.afternoon_end_layout);
		afternoonEndTv = (TextView) findViewById(R.id.afternoon_end_tv);
		weekLayout = (LinearLayout) findViewById(R.id.week_layout);
		weekTv = (TextView) findViewById(R.id.week_tv);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case sendSmsRequestCode:
				// On denial neither setter is called; only the SMS permission dialog is shown,
				// leaving the setting as it was.
				if (PermissionUtils.allGranted(grantResults)){
					presenter.setSleepEnabled(true);
				}else {
					//没有权限
					WatchUtils.createPermissionDialog(ClassStopActivity.this, R.string.hbx_permission_need_sms,
							false).show();
				}
				break;
			case enableSmsRequestCode:
				if (PermissionUtils.allGranted(grantResults)){
					presenter.setHealthEnabled(true);
				}else {
					//没有权限
					WatchUtils.createPermissionDialog(ClassStopActivity.this, R.string.hbx_permission_need_sms,
							false).show();
				}
				break;
		}
	}

	private void setupListeners() {
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.loadSmsRequirement(new LocationSmsCallback() {
					@Override
					public void onResult(boolean willSendMsg) {
						// loadSmsRequirement answers through a callback, so the activity may be
						// finishing by then; the dialog is not shown in that case.
						if (ClassStopActivity.this.isFinishing())
							return;
						// When willSendMsg is true, the user confirms first, and the negative
						// button (null listener) only closes the dialog. When it is false,
						// setSleepEnabled(false) runs with no dialog.
						if (willSendMsg) {
							new AlertDialog(ClassStopActivity.this)
									.setTitle(getString(R.string.hbx_common_all_tip_1))
									.setMsg(getString(R.string.hbx_common_will_send_sms))
									.setCancelable(true)
									.setNegativeButton(
											getString(R.string.hbx_common_all_tip_3),
											null)
									.setPositiveButton(
											getString(R.string.hbx_common_all_tip_2),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													String[] deniedPermission = PermissionUtils.getDenied(ClassStopActivity.this,
															new String[]{Manifest.permission.SEND_SMS});
													// A null or empty result from getDenied means
													// SEND_SMS is already granted, so the setter runs at
													// once. Otherwise the request goes out and
													// onRequestPermissionsResult completes it.
													if (deniedPermission != null && deniedPermission.length != 0){
														//申请权限
														ActivityCompat.requestPermissions(ClassStopActivity.this,deniedPermission,
																sendSmsRequestCode);
													}else {
														presenter.setSleepEnabled(true);
													}

												}
											}).show();
						} else {
							presenter.setSleepEnabled(false);
						}
					}
				});
			}
		});

		// Each row maps to exactly one presenter call. The presenter writes back through the
		// listener; for example, showMessage fills morningBeginTv.
		morningBeginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.refreshHealthData();
			}
		});

		morningEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.startMeasure();
			}
		});

		afternoonBeginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.stopMeasure();
			}
		});

		afternoonEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.clearHealthData();
			}
		});

		weekLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.exportHealthData();
			}
		});

		// Same confirm-and-permission flow as the sure button, but it uses enableSmsRequestCode
		// and setHealthEnabled.
		enableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.loadSmsRequirement(new LocationSmsCallback() {
					@Override
					public void onResult(boolean willSendMsg) {
						if (ClassStopActivity.this.isFinishing())
							return;
						if (willSendMsg) {
							new AlertDialog(ClassStopActivity.this)
									.setTitle(getString(R.string.hbx_common_all_tip_1))
									.setMsg(getString(R.string.hbx_common_will_send_sms))
									.setCancelable(true)
									.setNegativeButton(
											getString(R.string.hbx_common_all_tip_3),
											null)
									.setPositiveButton(
											getString(R.string.hbx_common_all_tip_2),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													String[] deniedPermission = PermissionUtils.getDenied(ClassStopActivity.this,
															new String[]{Manifest.permission.SEND_SMS});
													if (deniedPermission != null && deniedPermission.length != 0){
														//申请权限
														ActivityCompat.requestPermissions(ClassStopActivity.this,deniedPermission,
																enableSmsRequestCode);
													}else {
														presenter.setHealthEnabled(true);
													}

												}
											}).show();
						} else {
							presenter.setHealthEnabled(false);
						}
					}
				});
			}
		});
	}

	/**
	 * Each text callback returns early while finishing, posts to the UI thread so it may be called
	 * from any thread, and null-checks its view. The mapping is: message to morningBeginTv, error
	 * to morningEndTv, title to afternoonBeginTv, tip to afternoonEndTv, time to weekTv, and unit
	 * to the enableView button text.
	 */
	private HealthDataPresenter.View2 listener = new HealthDataPresenter.View2() {
		@Override
		public void showMessage(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (morningBeginTv != null)
						morningBeginTv.setText(message);
				}
			});
		}

		@Override
		public void showError(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (morningEndTv != null)
						morningEndTv.setText(message);
				}
			});
		}

		@Override
		public void showTitle(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (afternoonBeginTv != null)
						afternoonBeginTv.setText(message);
				}
			});
		}

		@Override
		public void showTip(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (afternoonEndTv != null)
						afternoonEndTv.setText(message);
				}
			});
		}

		@Override
		public void showTime(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (weekTv != null)
						weekTv.setText(message);
				}
			});
		}

		@Override
		public void showUnit(final String message) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (enableView != null)
						enableView.setText(message);
				}
			});
		}

		@Override
		public void showDataRange(final int type, final int min, final int max) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (presenter == null) {
						return;
					}

					View contentView = View.inflate(
							ClassStopActivity.this,
							R.layout.long_choose_time_dialog,
							null);

					final WheelTimePicker picker = (WheelTimePicker) contentView
							.findViewById(R.id.time_picker);
					picker.setShowSecond(false);
					picker.setWheelMargin(100);
					picker.setTime(min, max, 0);

					com.orhanobut.dialogplus.ViewHolder holder = new com.orhanobut.dialogplus.ViewHolder(
							contentView);
					DialogPlus.newDialog(ClassStopActivity.this)
							.setContentHolder(holder)
							.setHeader(R.layout.long_dialog_header)
							.setCancelable(true)
							.setGravity(Gravity.BOTTOM)
							.setOnDismissListener(null)
							.setExpanded(false)
							.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
							.setOnCancelListener(null)
							.setContentBackgroundResource(
									android.R.color.white)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(
										DialogPlus dialog,
										View view) {
									int id = view.getId();
									// Only the sure and cancel ids dismiss the dialog; clicks on
									// any other view leave it open.
									if (id == R.id.sure_layout) {
										int hour = picker
												.getHour();
										int minute = picker
												.getMinute();
										if (type == 1) {
											presenter.setDataRange(
													hour,
													minute);
										} else if (type == 2) {
											presenter.setStartRange(
													hour,
													minute);
										} else if (type == 3) {
											presenter.setEndRange(
													hour, minute);
										} else if (type == 4) {
											presenter.setStepRange(
													hour, minute);
										}
										dialog.dismiss();
									} else if (id == R.id.cancel_layout) {
										dialog.dismiss();
									}
								}
							}).create().show();
				}
			});
		}

		@Override
		public void showDataType(final int dataType) {
			if (ClassStopActivity.this.isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (presenter == null) {
						return;
					}

					final WeekListChooser weekListChooser = new WeekListChooser(ClassStopActivity.this);
					weekListChooser.setSelectedDays(dataType);
					com.orhanobut.dialogplus.ViewHolder holder = new com.orhanobut.dialogplus.ViewHolder(weekListChooser.getView());
					DialogPlus.newDialog(ClassStopActivity.this)
							.setContentHolder(holder)
							.setHeader(R.layout.long_dialog_header)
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
									int id = view.getId();
									if (id == R.id.sure_layout) {
										// This local shadows the parameter; it holds the new
										// selection, not the value the dialog opened with.
										int dataType = WeekUtils.toBitmaskFromItems(weekListChooser.getItems());
										presenter.setDataType(dataType);
										dialog.dismiss();
									} else if (id == R.id.cancel_layout) {
										dialog.dismiss();
									}
								}
							}).create().show();
				}
			});
		}

		@Override
		public void showLoading() {
			// Unlike the text callbacks, the loading and toast callbacks forward straight to
			// BaseActivity, with no isFinishing check and no UI-thread posting.
			showLoadingDialog();
		}

		@Override
		public void hideLoading() {
			dismissLoadingDialog();
		}

		@Override
		public void showToast(CharSequence tip) {
			ClassStopActivity.this.showToast(tip);
		}

		@Override
		public void showToastRes(@StringRes int resId) {
			ClassStopActivity.this.showToast(resId);
		}
	};
}
