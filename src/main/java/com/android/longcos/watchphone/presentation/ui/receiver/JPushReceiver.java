/*
 * Receives broadcasts from the JPush SDK, logs each one with all its extras, and then branches on
 * the action. A registration-ID broadcast is the only one with an effect beyond logging and
 * clearing: its ID is wrapped in a RegisterPushEvent and posted on the default EventBus. An opened
 * notification clears the app's local notifications. Custom messages, received notifications,
 * rich-push callbacks, connection changes and unknown actions are only logged.
 */
package com.android.longcos.watchphone.presentation.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.longcos.watchphone.presentation.ui.event.RegisterPushEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = JPushReceiver.class.getSimpleName();

	@Override
	public void onReceive (Context context, Intent intent) {
		// The extras are read before the action is checked, because dumpExtras and each branch
		// below read from this bundle; an expected broadcast is assumed to carry extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

		// The action is compared with each JPush constant in turn, and the first match wins. Any
		// other action drops to the final branch, which only logs it.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			// The registration ID goes to whatever subscribes to RegisterPushEvent on the default
			// EventBus; this receiver keeps no copy of it.
			RegisterPushEvent event = new RegisterPushEvent();
			event.id = regId;
			EventBus.getDefault().post(event);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification ID is stored as an int extra, so it is read with getInt, which
			// returns 0 when the key is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

			//清除通知
			JPushInterface.clearLocalNotifications(context);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection flag is read from the intent directly and is false when the extra is
			// missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	//打印所有的intent extra数据
	private static String dumpExtras (Bundle bundle) {
		// Writes one line per key. The notification ID and connection keys hold an int and a
		// boolean, so they are read with the matching getter to print their real value. Every
		// other key is read with getString, which gives null for a value that is not a String.
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
