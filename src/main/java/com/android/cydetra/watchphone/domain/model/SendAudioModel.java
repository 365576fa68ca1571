/*
 * Plain data holder for one group voice message. Every field has a getter and setter and nothing
 * is checked, so a reader gets back exactly what was set, and unset fields read as null strings
 * and zero numbers. Being Serializable, it can go through Java serialization as it stands, since
 * all its fields are strings or primitives.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * A voice message to send to a group: who sends it, the group, the uploaded clip's object key,
 * its length in seconds and its send time in seconds.
 */
public class SendAudioModel implements Serializable {
    private String loginUserName;
    private String userid;
    private long groupId;
    private String audiopath;
    /**
     * Whole seconds in an int, so a clip shorter than one second cannot be told apart from an
     * unset value of zero.
     */
    private int audiotime;
    private String audiosender;
    private long audiosendtime;

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public void setAudiopath(String audiopath) {
        this.audiopath = audiopath;
    }

    public int getAudiotime() {
        return audiotime;
    }

    public void setAudiotime(int audiotime) {
        this.audiotime = audiotime;
    }

    public String getAudiosender() {
        return audiosender;
    }

    public void setAudiosender(String audiosender) {
        this.audiosender = audiosender;
    }

    public long getAudiosendtime() {
        return audiosendtime;
    }

    public void setAudiosendtime(long audiosendtime) {
        this.audiosendtime = audiosendtime;
    }
}
