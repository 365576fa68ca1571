/*
 * Serializable holder for one message acknowledgement, with plain getters and setters. It carries
 * the message and group ids, the sender and target user ids, the app version, the device type and
 * the message type. PacketBuilder.buildAckPacket takes a list of these and converts it with
 * MessageSender.toJson into the ackmsg array of its request body.
 */
package com.cydetra.longpush.sdk.push.business.entity;

import java.io.Serializable;

public class AckMsgBean implements Serializable {
	private long	msgId;
	private long	groupId;
	private String	userid;
	private String	touserid;
	private int		appver;
	private int		devtype;
	private int		mtype;

	public int getAppver() {
		return this.appver;
	}

	public int getDevtype() {
		return this.devtype;
	}

	public long getGroupId() {
		return this.groupId;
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

	public void setAppver(int appver) {
		this.appver = appver;
	}

	public void setDevtype(int devtype) {
		this.devtype = devtype;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
