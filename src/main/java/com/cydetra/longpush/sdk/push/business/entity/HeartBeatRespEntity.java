/*
 * Heartbeat reply: the inherited head plus a body that carries only a return code.
 */
package com.cydetra.longpush.sdk.push.business.entity;

import com.cydetra.longpush.sdk.push.business.entity.base.RespBaseEntity;

public class HeartBeatRespEntity extends RespBaseEntity {
	private HeartBeatRespEntity$Body	body;

	public HeartBeatRespEntity$Body getBody() {
		return body;
	}

	public void setBody(HeartBeatRespEntity$Body body) {
		this.body = body;
	}
}
