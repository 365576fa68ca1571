/*
 * Builds the request packets sent over the push socket. Each public builder takes a fresh header
 * from newHeadEntity, sets its command code and puts userid into a JSON body; every builder except
 * connect also adds uid. buildPacket then nests head and body into one JSON object and prefixes an
 * HTTP-style POST header with Content-Length. The result is the bytes that
 * CydeTraPushService.sendPacket sends, and the sequence counter is the only state shared between
 * calls.
 */
package com.cydetra.longpush.sdk.push.business.packet;

import android.text.TextUtils;

import com.cydetra.longpush.sdk.common.MessageSender;
import com.cydetra.longpush.sdk.push.business.entity.AckMsgBean;
import com.cydetra.longpush.sdk.push.business.entity.base.HeadEntity;
import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;
import com.cydetra.longpush.sdk.util.bytes.ByteUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包封装各种请求协议
 * 
 */
public final class PacketBuilder {

	/** 序列号自动递加 */
	private final static AtomicLong	sequence	= new AtomicLong();

	/**
	 * The timestamp is in whole seconds, so 12,345,678 ms becomes 12,345. seq comes from the
	 * shared AtomicLong, which gives builders on different threads distinct values.
	 */
	private static HeadEntity newHeadEntity() {
		HeadEntity head = new HeadEntity();
		head.setTimestamp(System.currentTimeMillis() / 1000);
		head.setSeq(sequence.getAndIncrement());
		head.setVer(1);
		head.setAuth("");
		return head;
	}

	private static ProtocolEntity buildPacket(HeadEntity head, JSONObject body) {
		String content;
		{
			JSONObject json = new JSONObject();

			try {
				// The head is turned into JSON text and parsed back so that it nests as an object
				// rather than a quoted string. If this fails, the error is only printed and the
				// head key is left out.
				json.put("head", new JSONObject(MessageSender.toJson(head)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				json.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			content = json.toString();
		}

		Byte[] bytes;
		{
			if (TextUtils.isEmpty(content)) {
				bytes = null;
			} else {
				// Content-Length counts bytes, not characters. For example, content {} yields POST
				// /hbx HTTP/1.1, then Content-Length:2, a blank line, and {}.
				int len = content.getBytes().length;

				StringBuilder builder = new StringBuilder();
				builder.append("POST /hbx HTTP/1.1\r\nContent-Length:").append(len).append("\r\n\r\n").append(content);
				bytes = ByteUtils.box(builder.toString().getBytes());
			}
		}

		ProtocolEntity protocol = new ProtocolEntity();
		protocol.setContent(content);
		protocol.setBytes(bytes);
		return protocol;
	}

	/**
	 * 连接服务器打包协议
	 */
	public static ProtocolEntity buildConnectPacket(String identity) {
		HeadEntity head = newHeadEntity();
		head.setCmd(4097);
		JSONObject body = new JSONObject();

		try {
			body.put("userid", identity);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildPacket(head, body);
	}

	/**
	 * 注册打包协议
	 */
	public static ProtocolEntity buildRegisterPacket(String identity, int uid) {
		HeadEntity head = newHeadEntity();
		head.setCmd(4099);
		JSONObject body = new JSONObject();

		try {
			body.put("userid", identity);
			body.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildPacket(head, body);
	}

	/**
	 * 心跳打包协议
	 */
	public static ProtocolEntity buildHeartBeatPacket(String identity, int uid) {
		HeadEntity head = newHeadEntity();
		head.setCmd(MessageSender.CMD_HEART_BEAT);
		JSONObject body = new JSONObject();

		try {
			body.put("userid", identity);
			body.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildPacket(head, body);
	}

	/**
	 * Uses cmd 4113. Failures while filling the body are swallowed silently, and a null list
	 * leaves out the ackmsg key entirely.
	 */
	public static ProtocolEntity buildAckPacket(String identity, int uid, List<AckMsgBean> ackMsgList) {
		HeadEntity head = newHeadEntity();
		head.setCmd(4113);
		JSONObject body = new JSONObject();

		try {
			body.put("userid", identity);
			body.put("uid", uid);
		} catch (Exception e) {
		}

		if (ackMsgList != null) {
			try {
				body.put("ackmsg", new JSONArray(MessageSender.toJson(ackMsgList)));
			} catch (Exception e) {
			}
		}

		return buildPacket(head, body);
	}
}
