/*
 * Shows the logged-in user's watches as a list in two groups: the watch saved as the user's
 * current choice comes first, and the others follow. When there are no watches, it shows an
 * empty-state layout instead. onCreate registers on the default EventBus, builds a
 * WatchListPresenter around viewCallback, binds the views and then calls presenter.init. A
 * GetWatchListEvent asks the presenter to check permission again. Each showGranted reads the list
 * from App, orders it with buildModelList, and either creates the adapter once or refills it.
 * Tapping an item's change view makes that watch current, while tapping its content opens
 * WatchInfoActivity.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.longcos.watchphone.presentation.base.PermissionPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.WatchListPresenter;
import com.android.longcos.watchphone.presentation.model.WatchsStorageModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.android.cydetra.watchphone.presentation.ui.view.BatteryView;
import com.bumptech.glide.Glide;
import com.ec.a.format.DateUtils2;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 手表列表界面
 * 
 */
public class WatchesDeviceListActivity extends BaseActivity {

	/**
	 * Set in bindViews; showGranted does nothing while either view is still null.
	 */
	ListView listView;
	RelativeLayout noDataLayout;

	/**
	 * Created on the first showGranted that has a non-null list, then reused and refilled with
	 * clear and addAll.
	 */
	private BaseItemAdapter<WatchsStorageModel> watchAdapter;

	private WatchListPresenter presenter;
	/**
	 * Callback handed to the presenter: showGranted renders the list, showDenied closes the
	 * screen, and the rest forward to the loading dialog and toasts.
	 */
	private PermissionPresenter.View2 viewCallback = new PermissionPresenter.View2() {
		@Override
		public void showGranted() {
			if (listView == null || noDataLayout == null) {
				return;
			}
			// The list is read from App at each call, so the screen shows whatever App holds at
			// that moment; a null or empty list shows the empty layout.
			List<WatchsStorage> watchList = App.getInstance().getWatchList();
			if (watchList == null || watchList.isEmpty()) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			// Built before the adapter check so both the create and refill paths get the same
			// ordering; a null list gives an empty model list.
			List<WatchsStorageModel> models = buildModelList(watchList);
			if (watchAdapter == null) {
				// With a null list no adapter is made, so a later showGranted will still create
				// it.
				if (watchList != null) {
					watchAdapter = new BaseItemAdapter<WatchsStorageModel>(
							getApplicationContext(),
							R.layout.watch_device_list_item, models) {
						@Override
						protected void convert(ViewHolder2 holder,
								final WatchsStorageModel item) {
							final WatchsStorage watchsStorage = item
									.getWatchsStorage();
							final int watchType = item.getWatchType();
							// Type 0 is the already chosen watch, so its change button is hidden;
							// type 1 rows show it.
							if (0 == watchType) {
								holder.setVisible(R.id.change_dev_view, false);
							} else if (1 == watchType) {
								holder.setVisible(R.id.change_dev_view, true);
							}
							// Only the first row of each group shows a header; for models
							// [current, A, B], rows 0 and 1 show headers and row 2 hides it.
							if (isFirstInCategory(holder)) {
								holder.setVisible(R.id.category_layout, true);
								if (watchType == 0) {
									holder.setText(
											R.id.category_tv,
											getString(R.string.hbx_manger_watches_device_category1));
								} else if (watchType == 1) {
									holder.setText(
											R.id.category_tv,
											getString(R.string.hbx_manger_watches_device_category2));
								}
							} else {
								holder.setVisible(R.id.category_layout, false);
							}
							// Listeners are set again on each bind so a recycled row acts on the
							// item it now shows.
							holder.getView(R.id.change_dev_view).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									chooseWatch(item);
								}
							});
							final ImageView avatarView = (ImageView) holder
									.getView(R.id.avatar_view);
							String headImage = watchsStorage.getHeadImage();
							// A non-empty head image name is appended to a fixed base address and
							// loaded with a placeholder; otherwise the default face is shown.
							if (!TextUtils.isEmpty(headImage)) {
								String url = "http://watch-avatars.example/"
										+ headImage;
								Glide.with(getApplicationContext())
										.load(url) // 图片的url
										.placeholder(R.drawable.long_face_01)
										.into(avatarView);

							} else {
								avatarView
										.setImageResource(R.drawable.long_face_01);
							}
							String devname = watchsStorage.getDevname();
							if (!TextUtils.isEmpty(devname)) {
								holder.setText(R.id.nickname_tv, devname);
							} else {
								// Without a device name, the watch id is shown instead.
								holder.setText(R.id.nickname_tv,
										watchsStorage.getWatchId());
							}

							String calcTime = watchsStorage.getCalcTime();
							// calcTime is read as seconds and multiplied by 1000 for Date; a null
							// or non-numeric value throws and is only logged.
							try {
								long aLong = Long.parseLong(calcTime);
								Date mDate = new Date(aLong * 1000);
								String calcTimeStr = DateUtils2.formatDate(
										mDate, "HH:mm");
							} catch (Exception e) {
								Log.d(BaseItemAdapter.TAG,
										"设置时间出错" + e.getMessage());
							}

							String electricity = watchsStorage
									.getElectricity();
							int online = watchsStorage.getOnline();// 0：下线
																	// 1：上线

							BatteryView batteryView = (BatteryView) holder
									.getView(R.id.battery_view);
							// For example, "85" shows "85%" and an 85 battery bar; an unparseable
							// value skips the text and sets the bar to 100.
							try {
								Integer percentage = Integer
										.valueOf(electricity);
								holder.setText(R.id.battery_tv, percentage
										+ "%");
								batteryView.setProgressWithColor(percentage);
							} catch (Exception e) {
								batteryView.setProgressWithColor(100);
							}
							// If the presenter reports permission for this watch id, the row
							// counts as online whatever the online flag says. The filter is
							// cleared in both online branches so a recycled row does not stay
							// grey.
							if (presenter.isPermissionGranted(watchsStorage
									.getWatchId())) {
								holder.setImageResource(R.id.wifi_iv,
										R.drawable.hbx_icon_wifi_on);
								avatarView.setColorFilter(null);
							} else if (online == 1) {
								holder.setImageResource(R.id.wifi_iv,
										R.drawable.hbx_icon_wifi_on);
								avatarView.setColorFilter(null);
							} else {
								holder.setImageResource(R.id.wifi_iv,
										R.drawable.hbx_icon_wifi_off);
								// 离线时头像显示为灰色
								ColorMatrix matrix = new ColorMatrix();
								// Saturation 0 turns the avatar greyscale.
								matrix.setSaturation(0);
								ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
										matrix);
								avatarView.setColorFilter(filter);
							}

							holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									WatchsStorage watchsStorage = item.getWatchsStorage();
									Intent intent = new Intent(
											WatchesDeviceListActivity.this,
											WatchInfoActivity.class);
									intent.putExtra(
											WatchInfoActivity.EXTRA_KEY,
											watchsStorage);
									// The avatar is the shared element, paired by the transition
									// name string that WatchInfoActivity must also use.
									ActivityOptionsCompat options =
											ActivityOptionsCompat.makeSceneTransitionAnimation(WatchesDeviceListActivity.this,
													avatarView, getString(R.string.hbx_trans_watch_avatar));
									ActivityCompat.startActivity(WatchesDeviceListActivity.this, intent, options.toBundle());
								}
							});

							String devsex = watchsStorage.getDevsex();
							if (!TextUtils.isEmpty(devsex)) {
								// "1" shows the boy icon and any other non-empty value the girl
								// icon; an empty value leaves the icon unchanged.
								if (TextUtils.equals("1", devsex)) {
									holder.setImageResource(R.id.sex_iv,
											R.drawable.hbx_icon_boy);
								} else {
									holder.setImageResource(R.id.sex_iv,
											R.drawable.hbx_icon_girl);
								}
							}
						}

						// 是否为同类手表中的第一项（需要显示分类标题）
						public boolean isFirstInCategory(ViewHolder2 holder) {
							// Scans from the start for the first row with the same watchType and
							// checks whether it is this row. This works because buildModelList
							// keeps each type together, with type 0 first.
							int position = holder.getPosition();
							int watchType = getItem(position).getWatchType();

							for (int i = 0; i < getCount(); i++) {
								int itemWatchType = getItem(i).getWatchType();
								if (itemWatchType != watchType) {
									continue;
								}
								return i == position;
							}
							return false;
						}
					};

					if (listView != null) {
						listView.setAdapter(watchAdapter);
					}
				}
			} else {
				// Later calls replace the contents in place, keeping the adapter attached to
				// listView.
				watchAdapter.clear();
				if (models != null) {
					watchAdapter.addAll(models);
				}
			}
		}

		@Override
		public void showDenied() {
			// Without permission the screen closes.
			finish();
		}

		@Override
		public void showLoading() {
			showLoadingDialog();
		}

		@Override
		public void hideLoading() {
			hideLoadingDialog();
		}

		@Override
		public void showMessage(CharSequence message) {
			WatchesDeviceListActivity.this.showToast(message);
		}

		@Override
		public void showMessage(@StringRes int messageResId) {
			WatchesDeviceListActivity.this.showToast(messageResId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watches_device_list);
		// Registered before presenter is assigned, so an event in that gap is ignored by the null
		// check in onEvent; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);

		presenter = new WatchListPresenter(viewCallback,
				new WatchRepository(getApplicationContext()),
				new ProjectCateRepositoryImpl(getApplicationContext()));
		initToolbar();
		bindViews();
		setListeners();

		// Runs last, after the views are bound, because the callbacks it may trigger use listView
		// and noDataLayout.
		presenter.init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initToolbar() {
		final MyToolbar myToolbar = (MyToolbar) findViewById(R.id.toolbar_layout);
		final ImageView backBtn = (ImageView) findViewById(R.id.toolbar_menu_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				finish();
			}
		});
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.lv1);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}

	private void setListeners() {
	}

	/**
	 * 选择当前手表
	 * @param item 要选择的手表数据实体
	 */
	private void chooseWatch(WatchsStorageModel item) {
		// Saves the chosen watch in App and stores its id as the login user's preference, which
		// buildModelList reads to pick type 0. It then posts FlushWatchListEvent and re-renders,
		// so the chosen watch moves to the top.
		WatchsStorage watchsStorage = item.getWatchsStorage();

		String loginUserName = App.getInstance().getLoginUser()
				.getLoginUserName();
		App.getInstance().setCurrentWatch(watchsStorage);
		App.getInstance().setPref(loginUserName, watchsStorage.getWatchId());
		EventBus.getDefault().post(new FlushWatchListEvent());
		viewCallback.showGranted();
	}

	/**
	 * For pref "B" and watches [A, B, C], the result is [B type 0, A type 1, C type 1]. With no
	 * match, all rows are type 1 in their original order. If several ids match, only the last is
	 * kept.
	 */
	private List<WatchsStorageModel> buildModelList(List<WatchsStorage> watchs) {
		String loginUserName = App.getInstance().getLoginUser()
				.getLoginUserName();
		String pref = App.getInstance().getPref(loginUserName);
		// watchType 0：当前设备 1：其它的
		WatchsStorageModel currentWatchsModel = null;
		List<WatchsStorageModel> storageModelList = new ArrayList<>();
		if (watchs != null) {
			for (WatchsStorage watch : watchs) {
				WatchsStorageModel item = new WatchsStorageModel();
				item.setWatchsStorage(watch);
				if (TextUtils.equals(pref, watch.getWatchId())) {
					item.setWatchType(0);
					currentWatchsModel = item;
				} else {
					item.setWatchType(1);
					storageModelList.add(item);
				}
			}
		}

		if (currentWatchsModel != null) {
			storageModelList.add(0, currentWatchsModel);
		}
		return storageModelList;
	}

	@Subscribe
	public void onEvent(GetWatchListEvent event) {
		// Guards events that arrive before onCreate has built the presenter.
		if (presenter != null) {
			presenter.checkPermission();
		}
	}
}
