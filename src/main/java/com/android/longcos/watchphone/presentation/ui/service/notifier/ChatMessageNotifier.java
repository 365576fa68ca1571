/*
 * Turns a batch of stored chat messages into system notifications, posting one per watch group.
 * Each group's title carries a nickname and its text carries the group size. An avatar is loaded
 * asynchronously for the large icon, with the launcher icon used when none comes back. The caller
 * owns the notification ID map, which is keyed by sender uid and filled lazily from the
 * presenter's unread count, so a later batch from the same sender replaces that sender's
 * notification. Tapping the notification opens the chat screen for the message's group.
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

import com.android.cydetra.watchphone.domain.task2.LoadBitmapTask;
import com.android.longcos.watchphone.presentation.base.ChatNotificationPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.ec.a.format.BitmapUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageNotifier {
	private final Context context;
	/**
	 * Owned by the caller and written to here. Entries last across calls, so an ID assigned to a
	 * sender is reused for as long as the map lives.
	 */
	private final Map<String, Integer> notificationIds;
	private final ChatNotificationPresenter presenter;
	private final FileStore imageLoader;

	public ChatMessageNotifier (Context applicationContext, Map<String, Integer> notificationIds, ChatNotificationPresenter presenter, FileStore fileStore) {
		// Only the application context is kept, because notifications are posted from an
		// asynchronous callback that may outlive any activity.
		this.context = applicationContext.getApplicationContext();
		this.notificationIds = notificationIds;
		this.presenter = presenter;
		this.imageLoader = fileStore;
	}

	// groups the messages by watch and shows one notification per group
	public void notifyChatMessages (List<ChatMessageStorage> list) {
		if (list != null && !list.isEmpty()) {
			// A HashMap gives groups no fixed order, while messages keep their list order within a
			// group. A null watch ID forms a group of its own.
			Map<String, List<ChatMessageStorage>> map = new HashMap<>();
			for (ChatMessageStorage item : list) {
				String watchId = item.getWatchId();
				List<ChatMessageStorage> listGroup = map.get(watchId);
				if (listGroup == null) {
					listGroup = new ArrayList<>();
					map.put(watchId, listGroup);
				}
				listGroup.add(item);
			}
			for (Map.Entry<String, List<ChatMessageStorage>> entry : map.entrySet()) {
				String key = entry.getKey();
				List<ChatMessageStorage> listGroup = map.get(key);
				notifyChatGroup(listGroup);
			}
		}
	}

	private void notifyChatGroup (List<ChatMessageStorage> list) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			// The group's first element supplies the nickname, avatar, group ID and sender for the
			// whole notification. For example, three messages from one watch give a title with the
			// first message's nickname and a text formatted with 3.
			ChatMessageStorage lastItem = list.get(0);

			String title = String.format(context.getString(R.string.hbx_notification_messages_desc_chat_message_1), lastItem.getNickname());
			String text = String.format(context.getString(R.string.hbx_notification_messages_desc_chat_message_2), size);
			showNotification(lastItem, title, text);
		}
	}

	private void showNotification (final ChatMessageStorage lastItem, final String title, final String text) {
		// loads the sender's avatar, falling back to the launcher icon
		new LoadBitmapTask(lastItem.getHeadurl(), 100, 100, imageLoader).execute(new ResultCallback<Bitmap>() {
			@Override
			public void onSuccess (Bitmap bitmap) {
				// A successful load that yields no bitmap is handled the same way as a failure.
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
				// Uses the "messages" channel, which is created before notify on Android 8 and
				// later. Creating a channel that already exists only updates its name.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "messages");
				builder.setSmallIcon(R.mipmap.long_ic_launcher);
				builder.setLargeIcon(bitmap);
				builder.setContentTitle(title);
				builder.setContentText(text);
				builder.setAutoCancel(true);
				builder.setWhen(System.currentTimeMillis());

				GotoChatMessagesModel model = new GotoChatMessagesModel();
				model.setGroupId(lastItem.getGroupId());

				Intent targetIntent = new Intent(WatchIntents.ACTION_CHAT_MESSAGES);
				// If the chat activity is already in the task, the activities above it are
				// finished instead of a new copy being stacked.
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				targetIntent.putExtra("ChatEntity", model);
				targetIntent.putExtra("ChatMayNeedFlushWatches", true);
				// The request code is the hash of the group ID's text, so each group gets its own
				// PendingIntent, and FLAG_UPDATE_CURRENT refreshes that intent's extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(lastItem.getGroupId()).hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				// one notification id per sender, reused for later messages
				String id = lastItem.getFromuid();
				// For example, the first notification for sender u1 while the presenter reports 4
				// unread stores u1→4. Every later batch from u1 reuses 4, so notify with tag u1
				// replaces the earlier notification.
				Integer notificationId = notificationIds.get(id);
				if (notificationId == null) {
					notificationId = presenter.getUnreadCount();
					notificationIds.put(id, notificationId);
				}
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notificationManager.createNotificationChannel(new NotificationChannel("messages", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				}
				// The tag and the ID together identify the notification, so two senders with the
				// same stored ID still get separate notifications.
				notificationManager.notify(id, notificationId, builder.build());
			}
		});
	}
}
