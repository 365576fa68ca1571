/*
 * Android service that holds one socket connection to the push server for a registered identity.
 * Requests arrive through onStartCommand or the register broadcast and pass through intentConnect
 * to connect, which replaces mClient with a new SocketClient. SocketEventListener then handles the
 * replies and updates mUid and the reconnect target. The package-private fields are shared with
 * the receiver, the listener, the binder and the runnables. All timed work goes through mHandler,
 * so cancelling means calling removeCallbacks with the same Runnable instances.
 */
package com.cydetra.longpush.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cydetra.longpush.sdk.net.socket.Listener;
import com.cydetra.longpush.sdk.net.socket.Packet;
import com.cydetra.longpush.sdk.net.socket.SocketClient;
import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;

public class CydeTraPushService extends Service {

	final String			TAG	= CydeTraPushService.class.getSimpleName();
	Handler					mHandler;

	SocketClient			mClient;
	String					mIdentity;
	String					mReConnHost;
	String					mPackageName;
	int						mReConnPort;
	/**
	 * Stays -2 until a connect reply sets it, and is reset to -2 on unregister.
	 */
	int						mUid;
	boolean					DEBUG;
	Runnable				mSendHeartBeatRunnable;
	Runnable				mNetWorkRunnable;
	Runnable				mSendConnRunnable;

	BroadcastReceiver		mBroadcastReceiver;
	private Listener		listener;

	public CydeTraPushService() {
		DEBUG = false;
		mReConnPort = -1;
		mUid = -2;
		mHandler = new Handler();
	}

	/**
	 * Does nothing unless an identity is set, host is non-empty and port is at least 0. With force
	 * false it always replaces the client. With force true it keeps the current client and
	 * rebuilds only when mClient is null or its connection is broken.
	 */
	final synchronized void connect(String host, int port, boolean force) {
		if (!TextUtils.isEmpty(mIdentity) && !TextUtils.isEmpty(host) && 0 <= port) {
			mReConnHost = host;
			mReConnPort = port;

			if (!force || null == mClient || mClient.isConnectionBroken()) {
				if (null != mClient) {
					mClient.stop();
				}
				mClient = new SocketClient(getApplicationContext(), listener);
				mClient.updateAddress(mReConnHost, mReConnPort);
			} else if (DEBUG) {
				Log.d(TAG, "网络状态变了，但是不需要重连");
			}
		}
	}

	final void intentConnect(String host, int port, String identity) {
		if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(identity)) {
			if (null == mClient) {
				if (DEBUG) Log.d(TAG, "没有长连接，第一次连接");
				// mIdentity must be set before calling connect, which refuses to run while it is
				// empty.
				mIdentity = identity;
				connect(host, port, false);
			} else if (TextUtils.equals(mIdentity, identity) && TextUtils.equals(host, mReConnHost) && mReConnPort == port && !mClient.isConnectionBroken()) {
				if (DEBUG) Log.d(TAG, "已经有长连接了，不需要连接其他服务器");
			} else {
				if (DEBUG) Log.d(TAG, "已经有长连接了，开始连接其他服务器--" + host + ":" + port);
				mIdentity = identity;
				connect(host, port, false);
			}
		}
	}

	/**
	 * Drops the packet silently when there is no client; only the wire bytes are sent, not the
	 * content text.
	 */
	final void sendPacket(ProtocolEntity packet) {
		if (null != mClient && null != packet) {
			Packet p = new Packet();
			p.setPayload(packet.getBytes());
			mClient.send(p);
		}
	}

	/**
	 * With force, the identity is not checked; otherwise it must equal the registered one. Pending
	 * connect and heartbeat tasks are cancelled before the client is stopped and cleared.
	 */
	final void unregister(String identity, boolean force) {
		if (force) {
			mHandler.removeCallbacks(mSendConnRunnable);
			mHandler.removeCallbacks(mSendHeartBeatRunnable);
			if (null != mClient) {
				mClient.stop();
				mClient = null;
			}
			mIdentity = null;
			mUid = -2;

			if (DEBUG) Log.d(TAG, "执行强制反注册成功");
		} else if (!TextUtils.isEmpty(identity) && TextUtils.equals(identity, mIdentity)) {
			mHandler.removeCallbacks(mSendConnRunnable);
			mHandler.removeCallbacks(mSendHeartBeatRunnable);
			if (null != mClient) {
				mClient.stop();
				mClient = null;
			}
			mIdentity = null;
			mUid = -2;

			if (DEBUG) Log.d(TAG, "identity 验证通过，反注册成功");
		} else if (DEBUG) Log.d(TAG, "identity 验证失败，不会进行反注册");
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG) Log.d(TAG, "onBind");
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (DEBUG) Log.d(TAG, "onUnbind");
		// Stops scheduled connect and heartbeat work, but leaves mClient as it is.
		mHandler.removeCallbacks(mSendConnRunnable);
		mHandler.removeCallbacks(mSendHeartBeatRunnable);
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (DEBUG) {
			Log.d(TAG, "onCreate");
			Log.d(TAG, "包名" + getApplicationInfo().packageName);
		}

		listener = new SocketEventListener(this);
		mSendHeartBeatRunnable = new SendHeartBeatRunnable(this);
		mSendConnRunnable = new SendConnectRunnable(this);
		mNetWorkRunnable = new NetworkCheckRunnable(this);
		mBroadcastReceiver = new ActionReceiver(this);
		// Runnables and the package name are set before the receiver is registered, because
		// onReceive reads them.
		mPackageName = getApplicationInfo().packageName;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mPackageName + ".cydetra.action.service.push.send_msg");
		intentFilter.addAction(mPackageName + ".cydetra.action.service.push.register");
		intentFilter.addAction(mPackageName + ".cydetra.action.service.push.unregister");
		intentFilter.addAction(mPackageName + ".cydetra.action.service.push.debug");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// On API 33 and above the receiver is registered as not exported, so other apps cannot
		// deliver the custom actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (DEBUG) Log.d(TAG, "onDestroy");

		unregisterReceiver(mBroadcastReceiver);
		mHandler.removeCallbacks(mNetWorkRunnable);
		mHandler.removeCallbacks(mSendConnRunnable);
		mHandler.removeCallbacks(mSendHeartBeatRunnable);
		if (null != mClient) {
			mClient.stop();
			mClient = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG) Log.d(TAG, "onStartCommand");

		if (null != intent) {
			String host = intent.getStringExtra("host");
			int port = intent.getIntExtra("port", -1);
			String identity = intent.getStringExtra("register");
			DEBUG = intent.getBooleanExtra("debug", DEBUG);

			if (TextUtils.isEmpty(host)) {
				// Unlike ActionReceiver, missing values here fall back directly to the default
				// host and port 80 rather than to the last reconnect target.
				host = "push.service.example";
			}
			if (0 > port) {
				port = 80;
			}
			intentConnect(host, port, identity);
		}
		// After a sticky restart the intent is null, so nothing reconnects until a new request
		// arrives.
		return START_STICKY;
	}
}
