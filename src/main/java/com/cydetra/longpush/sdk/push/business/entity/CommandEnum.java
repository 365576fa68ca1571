package com.cydetra.longpush.sdk.push.business.entity;

public enum CommandEnum {
	/**
	 * 连接服务器
	 */
	CONNECT,
	/**
	 * 连接服务器反馈
	 */
	CONNECT_RESP,
	/**
	 * 心跳
	 */
	HEART_BEAT,
	/**
	 * 心跳反馈
	 */
	HEART_BEAT_RESP,
	/**
	 * 获取消息
	 */
	GET_MSG,
	/**
	 * 消息确认
	 */
	CONFIRM_MSG,
	/**
	 * 消息确认响应
	 */
	CONFIRM_MSG_RESP,
	/**
	 * 通知消息到达
	 */
	MSG_STATUS
}
