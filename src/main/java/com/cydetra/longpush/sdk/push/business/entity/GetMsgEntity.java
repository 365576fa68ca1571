/*
 * Reply whose body is a list of MsgBean entries, alongside the head inherited from RespBaseEntity.
 */
package com.cydetra.longpush.sdk.push.business.entity;

import com.cydetra.longpush.sdk.push.business.entity.base.RespBaseEntity;

import java.util.List;

public class GetMsgEntity extends RespBaseEntity {

	private List<MsgBean>	body;

	public List<MsgBean> getBody() {
		return body;
	}

	public void setBody(List<MsgBean> body) {
		this.body = body;
	}
}
