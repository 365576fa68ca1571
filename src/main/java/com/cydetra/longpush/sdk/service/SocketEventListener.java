/*
 * Receives SocketClient events for the service. A new connection schedules the connect request,
 * and a disconnect cancels pending connect and heartbeat work. Replies with command 4098 are
 * handled here to keep or move the connection. Every other reply is parsed into a RespEntity and
 * broadcast to the app's own package.
 */
package com.cydetra.longpush.sdk.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydetra.longpush.sdk.common.MessageSender;
import com.cydetra.longpush.sdk.net.socket.Listener;
import com.cydetra.longpush.sdk.push.business.entity.ConnectRespEntity;
import com.cydetra.longpush.sdk.push.business.entity.ConnectRespEntity$Body;
import com.cydetra.longpush.sdk.push.business.entity.RespEntity;

class SocketEventListener implements Listener {

	final CydeTraPushService	service;

	SocketEventListener(CydeTraPushService service) {
		this.service = service;
	}

	@Override
	public void onConnected() {
		if (service.DEBUG) {
			Log.d(service.TAG, "onSocketConnected--连接成功--" + service.mReConnHost + ":" + service.mReConnPort);
		}
		service.mHandler.removeCallbacks(service.mSendConnRunnable);
		// Removing first keeps at most one connect task queued.
		service.mHandler.post(service.mSendConnRunnable);
	}

	@Override
	public void onSend(String txt) {
		if (service.DEBUG) {
			// CRLF pairs are shown as [\r\n] so that the HTTP-style packet logs on a single line.
			Log.d(service.TAG, "onSocketSend--txt--" + txt.replace("\r\n", "[\\r\\n]"));
		}
	}

	@Override
	public void onDisconnected() {
		service.mHandler.removeCallbacks(service.mSendConnRunnable);
		service.mHandler.removeCallbacks(service.mSendHeartBeatRunnable);
	}

	@Override
	public void onReceive(String txt) {
		if (service.DEBUG) {
			Log.d(service.TAG, "onSocketResponse--txt--" + txt);
		}

		if (!TextUtils.isEmpty(txt)) {
			if (MessageSender.parseCmd(txt) == 4098) {
				// 连接服务器的响应
				ConnectRespEntity connectRespEntity = MessageSender.fromJson(txt, ConnectRespEntity.class);
				if (connectRespEntity != null) {
					ConnectRespEntity$Body body = connectRespEntity.getBody();
					if (body != null) {
						// uid is stored before the address check, so it updates even when the
						// reply moves the connection.
						service.mUid = body.getUid();
						String host = body.getHost();
						int port = body.getPort();

						service.mHandler.removeCallbacks(service.mSendConnRunnable);

						// When the reply matches the current host and port, this connection stays
						// and heartbeats start.
						if (TextUtils.equals(host, service.mReConnHost) && service.mReConnPort == port) {
							// 如果是连接当前的服务器，需要发心跳
							if (service.DEBUG) Log.d(service.TAG, "开启心跳");

							service.mHandler.removeCallbacks(service.mSendHeartBeatRunnable);
							service.mHandler.post(service.mSendHeartBeatRunnable);
						} else {
							// Port 0 rebuilds a client to the current target. Any other port moves
							// the connection, and connect stores that address as the new target:
							// for example, a reply naming port 9000 on another host replaces the
							// client with one to that host on 9000.
							if (port == 0) {
								// 如果该服务器已经不继续连接，重新连接当前的服务器
								service.connect(service.mReConnHost, service.mReConnPort, false);
							} else {
								// 需要连接其他服务器
								if (service.DEBUG) Log.d(service.TAG, "连接其他服务器");

								if (null != service.mClient) {
									service.connect(host, port, false);
								}
							}
						}
					}
				}
			} else {
				RespEntity entity = MessageSender.parseResp(txt);
				if (null != entity) {
					Intent i = new Intent(service.mPackageName + ".cydetra.action.receive.push");
					// setPackage limits delivery to receivers in this app.
					i.setPackage(service.mPackageName);
					i.putExtra("receive_entity", entity);
					service.sendBroadcast(i);
				}
			}
		}
	}

}
