/*
 * Maps one audio message record to a row of the xUtils table AudioMsgStorage, with fields for id,
 * group, path, time, sender and sender type, send time, type, nickname, avatar, owning login user
 * and read flag, all reached through plain getters and setters. Equality and hashing depend only
 * on the login user name and the message id. Objects sharing that pair therefore act as one entry
 * in sets and maps even when their other columns differ.
 */
package com.cydetra.business.watch.storage.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AudioMsgStorage")
public class AudioMsgStorage implements Serializable {

    @Column(name = "id",isId = true)
    private long id;

    /**
     * The UNIQUE property puts a table-level constraint on this column, so at most one row can
     * hold a given non-null audiomsgId whatever its loginUserName, although equals still tells
     * such objects apart.
     */
    @Column(name = "audiomsgId",property = "UNIQUE")
    private String audiomsgId;//录音消息Id

    @Column(name = "groupid")
    private String groupid;//分组标示

    @Column(name = "audiopath")
    private String audiopath;

    @Column(name = "audiotime")
    private String audiotime;

    @Column(name = "audiosender")
    private String audiosender;

    @Column(name = "sendertype")
    private String sendertype;

    @Column(name = "audiosendtime")
    private String audiosendtime;

    @Column(name = "msgtype")
    private String msgtype;

    @Column(name = "nikname")
    private String nikname;

    @Column(name = "headImage")
    private String headImage;

    @Column(name = "loginUserName")
    private String loginUserName;

    /**
     * Objects built in code start at 1 unless setReadFlag changes the value before saving.
     */
    @Column(name = "readFlag")
    private int readFlag = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or any other type fails the instanceof test and gives false, and
        // TextUtils.equals counts two nulls as equal, so two objects with null user and null id
        // compare equal.
        if (obj instanceof AudioMsgStorage) {
            AudioMsgStorage o = (AudioMsgStorage) obj;
            return TextUtils.equals(getLoginUserName(), o.getLoginUserName())
                    && TextUtils.equals(getAudiomsgId(), o.getAudiomsgId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Null parts are appended as the text "null", so equal pairs always give equal strings and
        // equal hashes. Different pairs can collide: user "ab" with id "c" and user "a" with id
        // "bc" both hash the string "abc".
        return new StringBuilder().append(getLoginUserName()).append(getAudiomsgId()).toString().hashCode();
    }
}
