/*
 * Dispatches broadcasts registered in CydeTraPushService.onCreate to the service. Each custom
 * action is the app's package name plus a fixed suffix, so only intents built for this package
 * match. The actions send packets, register with a defaulted host and port, unregister, toggle
 * debug logging, and turn connectivity changes into a delayed network check.
 */
package com.cydetra.longpush.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;

import java.io.Serializable;

final class ActionReceiver extends BroadcastReceiver {

	private CydeTraPushService	service;

	ActionReceiver(CydeTraPushService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (TextUtils.equals(action, service.mPackageName + ".cydetra.action.service.push.send_msg")) {
				ProtocolEntity entity;
				// Extras that are not a ProtocolEntity are ignored.
				Serializable num = intent.getSerializableExtra("send_message");
				if (num instanceof ProtocolEntity) {
					entity = (ProtocolEntity) num;
					service.sendPacket(entity);
				}
			} else if (TextUtils.equals(action, service.mPackageName + ".cydetra.action.service.push.register")) {
				String host = intent.getStringExtra("host");
				int port = intent.getIntExtra("port", -1);
				String identity = intent.getStringExtra("register");
				service.DEBUG = intent.getBooleanExtra("debug", service.DEBUG);

				if (TextUtils.isEmpty(host)) {
					// An empty host falls back to the last reconnect host. If there is none, the
					// default host is both used and stored as mReConnHost.
					host = !TextUtils.isEmpty(service.mReConnHost) ? service.mReConnHost : (service.mReConnHost = "push.service.example");
				}
				// A missing port arrives as -1 and falls back to mReConnPort, which is first set
				// to 80 if it is still at its initial -1.
				if (0 > port) {
					if (0 > service.mReConnPort) {
						service.mReConnPort = 80;
					}
					port = service.mReConnPort;
				}
				service.intentConnect(host, port, identity);
			} else if (TextUtils.equals(action, service.mPackageName + ".cydetra.action.service.push.unregister")) {
				String identity = intent.getStringExtra("unregister");
				boolean force = intent.getBooleanExtra("unregister_force", false);
				service.unregister(identity, force);
			} else if (TextUtils.equals(action, service.mPackageName + ".cydetra.action.service.push.debug")) {
				service.DEBUG = intent.getBooleanExtra("debug", service.DEBUG);
			} else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Removing before posting restarts the 10 s delay on every change, so a burst of
				// changes runs a single check 10 s after the last one.
				service.mHandler.removeCallbacks(service.mNetWorkRunnable);
				service.mHandler.postDelayed(service.mNetWorkRunnable, 10000);
			}
		}
	}
}
