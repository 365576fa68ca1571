/*
 * Base of every parsed reply, holding the header; subclasses add a typed body field.
 */
package com.cydetra.longpush.sdk.push.business.entity.base;

import java.io.Serializable;

public class RespBaseEntity implements Serializable {

	protected HeadEntity	head;

	public HeadEntity getHead() {
		return head;
	}

	public void setHead(HeadEntity head) {
		this.head = head;
	}

}
