/*
 * Header stored under the head key of every request. PacketBuilder.newHeadEntity fills the
 * timestamp in seconds, an increasing seq, ver 1 and an empty auth, and each builder then sets
 * cmd.
 */
package com.cydetra.longpush.sdk.push.business.entity.base;

import java.io.Serializable;

/**
 * 包头部分
 * 
 */
public class HeadEntity implements Serializable {

	/**
	 * PacketBuilder sets 4097, 4099 or 4113 here, and SocketEventListener matches 4098 in replies.
	 */
	private int		cmd;								 	// 命令
	private long	seq;									// 序列号
	private int		ver;									// 版本
	private long	timestamp;								// 时间戳
	private String	auth;									// 认证

	public String getAuth() {
		return auth;
	}

	public int getCmd() {
		return cmd;
	}

	public long getSeq() {
		return seq;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getVer() {
		return ver;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

}
