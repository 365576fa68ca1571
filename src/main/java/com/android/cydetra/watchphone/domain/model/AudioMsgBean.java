/*
 * Serializable record of one voice message in a group: where the audio file is, how long it lasts,
 * who sent it and as what kind of sender, when it was sent, the message kind, and the sender's
 * nickname, head image and the message id. Every field is a String with a plain getter and setter,
 * so numeric values such as duration, send time and type codes must be parsed by callers.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class AudioMsgBean implements Serializable {
    private String groupid; /*:  54173,//组ID*/
    private String audiopath; /*:  'Uploads/tmp/1464172557-7767.amr',//语音地址路径*/
    /**
     * The duration is text, so parse it before adding durations and expect a parse failure on
     * blank or malformed input.
     */
    private String audiotime; /*:  10',//语音时长*/
    private String audiosender;/* //语音发送人 用户Id、手表Id,*/
    private String sendertype;/* : '1',  //语音发送人类型 0 未知 1：用户 2：ime联系人 3:微信联系人 4:手表ID*/
    /**
     * The send time is in seconds, so multiply by 1000 before comparing it with millisecond
     * clocks; for example, 100 seconds becomes 100000 ms.
     */
    private String audiosendtime;/* : ，//语音发送时间，时间戳，精确到秒*/
    private String msgtype;/* : ，//消息类型，0：群消息 1：邀请消息 40：拒绝群邀请*/
    private String nikname;   //昵称
    private String headImage;
    private String audiomsgId;

    public String getAudiomsgId() {
        return audiomsgId;
    }

    public void setAudiomsgId(String audiomsgId) {
        this.audiomsgId = audiomsgId;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public void setAudiopath(String audiopath) {
        this.audiopath = audiopath;
    }

    public String getAudiotime() {
        return audiotime;
    }

    public void setAudiotime(String audiotime) {
        this.audiotime = audiotime;
    }

    public String getAudiosender() {
        return audiosender;
    }

    public void setAudiosender(String audiosender) {
        this.audiosender = audiosender;
    }

    public String getSendertype() {
        return sendertype;
    }

    public void setSendertype(String sendertype) {
        this.sendertype = sendertype;
    }

    public String getAudiosendtime() {
        return audiosendtime;
    }

    public void setAudiosendtime(String audiosendtime) {
        this.audiosendtime = audiosendtime;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getNikname() {
        return nikname;
    }

    public void setNikname(String nikname) {
        this.nikname = nikname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
