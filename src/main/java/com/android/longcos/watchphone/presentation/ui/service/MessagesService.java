/*
 * Runs as an unbound service that routes push traffic into a single PushMessagePresenter. From
 * onCreate to onDestroy it is registered on the default EventBus and holds a non-exported receiver
 * for the push SDK's broadcast action. onDestroy undoes both and drops any pending Handler work.
 * Broadcast entities with a GET_MSG command mark their content as read, and notification and chat
 * events are handed to the presenter for display. A watch-list event schedules a delayed clear of
 * notifications, and chat notices from the presenter come back through a listener that shows a
 * long toast.
 */
package com.android.longcos.watchphone.presentation.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.android.cydetra.watchphone.domain.device.settings.ChatMessageRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.longcos.watchphone.presentation.base.ChatNotificationPresenter;
import com.android.longcos.watchphone.presentation.heartrate.PushMessagePresenter;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushChatMessagesEvent;
import com.android.longcos.watchphone.presentation.ui.event.PushNotificationMessagesEvent;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.longpush.sdk.CydeTraPushInterface;
import com.cydetra.longpush.sdk.push.business.entity.CommandEnum;
import com.cydetra.longpush.sdk.push.business.entity.RespEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessagesService extends Service {

	private static final String TAG = MessagesService.class.getSimpleName();
	/**
	 * Created on the thread that builds the service. It only carries the delayed clear from the
	 * watch-list event, and its queue is emptied in onDestroy so no clear runs after the service
	 * is gone.
	 */
	private Handler handler = new Handler();
	private PushMessagePresenter messagePresenter;
	// receives the entities broadcast by the push SDK
	private BroadcastReceiver pushReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent) {
			// The extra's key comes from the SDK and matches the broadcast action that onCreate
			// registers for.
			RespEntity respEntity = (RespEntity)intent.getSerializableExtra(CydeTraPushInterface.getReceiverEntity());
			dispatchResponse(respEntity);
		}
	};
	/**
	 * Passed to the presenter as its view. Each chat notice becomes a long toast on the
	 * application context, so no activity has to be showing.
	 */
	private ChatNotificationPresenter.ChatNotificationView toastListener = new ChatNotificationPresenter.ChatNotificationView() {
		@Override
		public void onChatNotice (final String message) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate () {
		super.onCreate();

		// Subscribes the three onEvent methods. It must be paired with the unregister in
		// onDestroy, or EventBus keeps delivering to a destroyed service.
		EventBus.getDefault().register(this);

		// The presenter gets this service as its context, plus a file store and the chat,
		// notification and watch data sources, each built on the application context.
		messagePresenter = new PushMessagePresenter(toastListener,
                this, new OssFileStore(
                getApplicationContext()), new ChatMessageRepositoryImpl(
                getApplicationContext()), new NotificationMessageUseCase(
                getApplicationContext()), new WatchRepository(getApplicationContext()));

		IntentFilter filter = new IntentFilter();
		filter.addAction(CydeTraPushInterface.getReceiverAction());
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it. Older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pushReceiver, filter);
		}
	}

	@Override
	public void onDestroy () {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
		// Passing null removes every pending callback and message, including a clear that has not
		// run yet.
		handler.removeCallbacksAndMessages(null);

		unregisterReceiver(pushReceiver);
	}

	@Override
	public IBinder onBind (Intent intent) {
		// Returning null means the service cannot be bound and runs only while it is started.
		return null;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void dispatchResponse (RespEntity respEntity) {
		// Only GET_MSG is handled. Any other command leaves the switch with no effect.
		CommandEnum commandEnum = respEntity.getCommandEnum();
		switch (commandEnum) {
			case GET_MSG:
				messagePresenter.markRead(respEntity.getContent());
				break;
		}
	}

	/**
	 * Priority 1 lets this handler run before default-priority subscribers of the same event on
	 * the same thread mode.
	 */
	@Subscribe(priority = 1)
	public void onEvent (PushNotificationMessagesEvent pushNotificationMessagesEvent) {

		messagePresenter.showNotifications(pushNotificationMessagesEvent.storageList);

	}

	@Subscribe
	public void onEvent (PushChatMessagesEvent pushChatMessagesEvent) {
		// Cancelling stops the chat event from reaching any subscriber that would run after this
		// one.
		EventBus.getDefault().cancelEventDelivery(pushChatMessagesEvent);

		messagePresenter.showChatMessages(pushChatMessagesEvent.list);

	}

	@Subscribe
	public void onEvent (GetWatchListEvent pushWatchsEvent) {

		// The presenter is checked again inside the runnable because it fires later. With the 1000
		// ms set by NotificationMessageNotifier, the clear runs about one second after the event.
		if (messagePresenter != null) {
			final long delayTime = pushWatchsEvent.delayTime;
			handler.postDelayed(new Runnable() {
				@Override
				public void run () {
					if (messagePresenter != null) {
						messagePresenter.clearNotifications();
					}
				}
			}, delayTime);
		}

	}

}
