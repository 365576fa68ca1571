/*
 * Connect reply as MessageSender.fromJson builds it: the inherited head plus a typed body whose
 * uid and address drive reconnection.
 */
package com.cydetra.longpush.sdk.push.business.entity;

import com.cydetra.longpush.sdk.push.business.entity.base.RespBaseEntity;

public class ConnectRespEntity extends RespBaseEntity {
	private ConnectRespEntity$Body	body;

	public ConnectRespEntity$Body getBody() {
		return body;
	}

	public void setBody(ConnectRespEntity$Body body) {
		this.body = body;
	}
}
