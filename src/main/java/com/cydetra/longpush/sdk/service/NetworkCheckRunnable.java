/*
 * Runs 10 s after a connectivity change. When the network is available it calls connect with force
 * true, so a live connection is kept and only a missing or broken one is rebuilt.
 */
package com.cydetra.longpush.sdk.service;

import android.util.Log;

import com.cydetra.longpush.sdk.common.MessageSender;

final class NetworkCheckRunnable implements Runnable {

	private CydeTraPushService	service;

	NetworkCheckRunnable(CydeTraPushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (MessageSender.isNetworkAvailable(service.getApplicationContext())) {
			if (service.DEBUG) Log.d(service.TAG, "网络可用了，开始重连，当然也不一定重连，连上了就不重连");
			service.connect(service.mReConnHost, service.mReConnPort, true);
		} else if (service.DEBUG) Log.d(service.TAG, "网络断开了");
	}
}
