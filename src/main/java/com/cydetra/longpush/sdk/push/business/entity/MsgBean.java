package com.cydetra.longpush.sdk.push.business.entity;

import java.io.Serializable;

/**
 * One message of a GET_MSG packet's body: its id and type, the ids it is sent between, and its
 * text. The acknowledgement of a message (AckMsgBean) carries the same ids back.
 */
public class MsgBean implements Serializable {
	private long	msgId;
	private long	groupId;
	private String	userid;
	private String	touserid;
	private int		appver;
	private int		devtype;
	private int		mtype;
	private String	msg;

	public int getAppver() {
		return this.appver;
	}

	public int getDevtype() {
		return this.devtype;
	}

	public long getGroupId() {
		return this.groupId;
	}

	public String getMsg() {
		return this.msg;
	}

	public long getMsgId() {
		return this.msgId;
	}

	public int getMtype() {
		return this.mtype;
	}

	public String getTouserid() {
		return this.touserid;
	}

	public String getUserid() {
		return this.userid;
	}
}
