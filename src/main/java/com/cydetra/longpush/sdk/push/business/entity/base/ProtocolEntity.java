/*
 * Outgoing request held both as JSON text and as the full wire bytes, header included, which
 * CydeTraPushService.sendPacket hands to the socket.
 */
package com.cydetra.longpush.sdk.push.business.entity.base;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 请求协议
 * 
 */
public class ProtocolEntity implements Serializable {
	private Byte[]	bytes;
	private String	content;
	private int		contentLength;

	public Byte[] getBytes() {
		return bytes;
	}

	public String getContent() {
		return content;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setBytes(Byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Keeps contentLength equal to the content's byte count in the default charset. For example,
	 * {} gives 2, while null or empty gives 0; a later setContentLength call overrides this value.
	 */
	public void setContent(String content) {
		this.content = content;

		if (!TextUtils.isEmpty(this.content)) {
			int contentLength = this.content.getBytes().length;
			setContentLength(contentLength);
		} else {
			setContentLength(0);
		}
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

}
