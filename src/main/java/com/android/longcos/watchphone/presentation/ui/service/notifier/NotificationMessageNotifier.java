/*
 * Turns a batch of stored notification messages into system notifications, one per watch. While
 * grouping by watch ID it also checks message types. If any message has type 801, 803 or 805, it
 * posts a GetWatchListEvent with a 1000 ms delay, which MessagesService turns into a delayed clear
 * of notifications. For each group it formats the last message. It may start the main screen when
 * the app is in the foreground, and it posts a notification titled with the watch ID. The large
 * icon is the watch's head image from the app's cached watch list, and the launcher icon is used
 * when that image does not load. Notification IDs come from a caller-owned map keyed by watch ID
 * and filled lazily from the presenter's unread count.
 */
package com.android.longcos.watchphone.presentation.ui.service.notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.task2.LoadBitmapTask;
import com.android.cydetra.watchphone.lyutils.NotificationMessageFormatter;
import com.android.longcos.watchphone.presentation.base.ChatNotificationPresenter;
import com.android.longcos.watchphone.presentation.model.GotoNotificationMessagesModel;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.ec.a.format.BitmapUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NotificationMessageNotifier {
	private final Context context;
	/**
	 * Owned by the caller and written to here. Entries last across calls, so each watch keeps the
	 * ID it was first given.
	 */
	private final Map<String, Integer> notificationIds;
	private final ChatNotificationPresenter presenter;
	private final FileStore imageLoader;

	public NotificationMessageNotifier (Context applicationContext, Map<String, Integer> notificationIds, ChatNotificationPresenter presenter, FileStore fileStore) {
		this.context = applicationContext.getApplicationContext();
		this.notificationIds = notificationIds;
		this.presenter = presenter;
		this.imageLoader = fileStore;
	}

	public void notifyNotificationMessages (List<NotificationMessageStorage> list) {
		if (list != null && !list.isEmpty()) {
			Map<String, List<NotificationMessageStorage>> map = new HashMap<>();
			// Once set, the type check is skipped for the remaining items, but grouping still runs
			// for every item.
			boolean needFlushWatches = false;
			for (NotificationMessageStorage item : list) {
				String watchId = item.getWatchId();
				List<NotificationMessageStorage> listGroup = map.get(watchId);
				if (listGroup == null) {
					listGroup = new ArrayList<>();
					map.put(watchId, listGroup);
				}
				listGroup.add(item);

				// these message types ask for the watch list to be reloaded
				if (!needFlushWatches) {
					int mtype = item.getMtype();
					if (mtype == 801) {
						needFlushWatches = true;
					} else if (mtype == 803) {
						needFlushWatches = true;
					} else if (mtype == 805) {
						needFlushWatches = true;
					}
				}
			}
			// The event is posted at most once per batch, however many messages match, and before
			// any group is notified.
			if (needFlushWatches) {
				GetWatchListEvent getWatchListEvent = new GetWatchListEvent();
				getWatchListEvent.delayTime = 1000;
				EventBus.getDefault().post(getWatchListEvent);
			}

			// HashMap iteration gives groups no fixed order.
			for (Map.Entry<String, List<NotificationMessageStorage>> entry : map.entrySet()) {
				String key = entry.getKey();
				List<NotificationMessageStorage> listGroup = map.get(key);
				notifyGroup(listGroup);
			}
		}
	}

	private void notifyGroup (List<NotificationMessageStorage> list) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			// Here the group's last element supplies the text, the watch ID and the head-image
			// lookup. For example, a group of 3 formats only its third message.
			NotificationMessageStorage message = list.get(size - 1);

			String watchId = message.getWatchId();
			String text = "";

			text = NotificationMessageFormatter.formatMessage(context, message);

			// The main screen is started only for a single-message group of type 803 while the app
			// is in the foreground. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from
			// the application context, not from an activity.
			if (size == 1) {
				int mtype = message.getMtype();
				if (App.getInstance().isInForeground() && mtype == 803) {
					Intent targetIntent = new Intent(WatchIntents.ACTION_MAIN);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int intExtra = targetIntent.getIntExtra("MainGotoType", 1);
					context.startActivity(targetIntent);
				}
			}

			// The notification is posted for every group, including one that has just opened the
			// main screen.
			showNotification(message, watchId, text);
		}
	}

	private void showNotification (final NotificationMessageStorage message, final String watchId, final String text) {
		// uses the head image of the message's watch, if it is known
		String headimg = null;
		// Searches the app's cached watch list for the message's watch. If the list is null or
		// empty, or has no match, headimg stays null and is passed to the loader as is.
		List<WatchsStorage> watchList = App.getInstance().getWatchList();
		if (watchList != null && !watchList.isEmpty()) {
			for (WatchsStorage watchsStorage : watchList) {
				// TextUtils.equals treats two null IDs as equal and never throws on null.
				if (TextUtils.equals(watchsStorage.getWatchId(), message.getWatchId())) {
					headimg = watchsStorage.getHeadImage();
					break;
				}
			}
		}

		new LoadBitmapTask(headimg, 100, 100, imageLoader).execute(new ResultCallback<Bitmap>() {
			@Override
			public void onSuccess (Bitmap bitmap) {
				if (bitmap == null) {
					bitmap = BitmapUtils.decodeSampledResource(context.getResources(), R.mipmap.long_ic_launcher, 100, 100);
				}

				postNotification(bitmap);
			}

			@Override
			public void onFailure (ErrorInfo errorInfo) {
				Bitmap bitmap = BitmapUtils.decodeSampledResource(context.getResources(), R.mipmap.long_ic_launcher, 100, 100);

				postNotification(bitmap);
			}

			private void postNotification (Bitmap bitmap) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "messages");
				builder.setSmallIcon(R.mipmap.long_ic_launcher);
				builder.setLargeIcon(bitmap);
				// The content title is the watch ID itself.
				builder.setContentTitle(watchId);
				builder.setContentText(text);
				builder.setAutoCancel(true);
				builder.setWhen(System.currentTimeMillis());

				GotoNotificationMessagesModel model = new GotoNotificationMessagesModel();
				model.setWatchId(message.getWatchId());
				Intent targetIntent = new Intent(WatchIntents.ACTION_NOTIFICATION_MESSAGES);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				targetIntent.putExtra("NotificationMessagesEntity", model);
				targetIntent.putExtra("NotificationMessagesMayNeedFlushWatches", true);
				targetIntent.putExtra("NotificationMessagesIntentMainGotoType", 1);
				// The request code is the hash of the watch ID's text. String.valueOf turns a null
				// ID into "null", so a null ID still yields a code.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(message.getWatchId()).hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				// one notification id per watch, reused for later messages
				String id = message.getWatchId();
				// For example, the first notification for watch w1 while the presenter reports 2
				// unread stores w1→2. Later groups for w1 reuse 2.
				Integer notificationId = notificationIds.get(id);
				if (notificationId == null) {
					notificationId = presenter.getUnreadCount();
					notificationIds.put(id, notificationId);
				}
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notificationManager.createNotificationChannel(new NotificationChannel("messages", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				}
				// The tag and the ID both follow from the watch ID, so a new notification for a
				// watch replaces that watch's earlier one.
				notificationManager.notify(id, notificationId, builder.build());
			}
		});

	}
}
