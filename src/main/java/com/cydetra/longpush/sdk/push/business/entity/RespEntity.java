/*
 * Pairs a command with raw content text. SocketEventListener broadcasts these as the
 * receive_entity extra, which is why the class must stay Serializable.
 */
package com.cydetra.longpush.sdk.push.business.entity;

import java.io.Serializable;

public class RespEntity implements Serializable {
	private CommandEnum	commandEnum;
	private String		content;

	public CommandEnum getCommandEnum() {
		return commandEnum;
	}

	public String getContent() {
		return content;
	}

	public void setCommandEnum(CommandEnum commandEnum) {
		this.commandEnum = commandEnum;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
