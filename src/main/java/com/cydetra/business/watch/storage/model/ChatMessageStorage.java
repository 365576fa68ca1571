/*
 * xUtils maps this class to one row per message through the @Table and @Column names. Renaming a
 * column name stops rows stored under the old name from reading back, while renaming only the Java
 * field does not. Several fields have only a setter here, so they are written into rows but read
 * through no getter of this class.
 */
package com.cydetra.business.watch.storage.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the table "ChatMessageStorage": one voice chat message of a watch group, kept per login
 * user. readFlag is 1 while unread and 2 once read. Two messages are equal when they are the same
 * stored row (same database id).
 */
@Table(name = "ChatMessageStorage")
public class ChatMessageStorage {

    /**
     * Set by the database for a stored row and 0 before that; equals and hashCode rely on this.
     */
    @Column(name = "id", isId = true)
    private long id;

    /**
     * Keeps one user's messages apart from another's on the same phone; a query that leaves it out
     * mixes the messages of every user who has logged in.
     */
    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "msgId")
    private long msgId;

    @Column(name = "mtype")
    private int mtype;

    @Column(name = "watchId")
    private String watchId;

    /**
     * Send time in seconds.
     */
    @Column(name = "ctime")
    private long ctime;

    @Column(name = "devtype")
    private int devtype;

    @Column(name = "type")
    private int type;

    @Column(name = "fromuid")
    private String fromuid;

    @Column(name = "groupId")
    private long groupId;

    @Column(name = "content")
    private String content;

    /**
     * The object key of the voice file.
     */
    @Column(name = "srcurl")
    private String srcurl;

    @Column(name = "nickname")
    private String nickname;

    /**
     * Length of the voice clip in seconds.
     */
    @Column(name = "naudiotime")
    private int naudiotime;

    /**
     * An int, so the app version stored here must be numeric, which is what ties it to
     * WatchApiConfig.API_VERSION.
     */
    @Column(name = "fappver")
    private int fappver;

    @Column(name = "headurl")
    private String headurl;

    /**
     * 0, the int default, is neither unread (1) nor read (2), so a new message matches neither
     * state until setReadFlag is called before saving.
     */
    @Column(name = "readFlag")
    private int readFlag;

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromuid() {
        return fromuid;
    }

    public void setFromuid(String fromuid) {
        this.fromuid = fromuid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSrcurl() {
        return srcurl;
    }

    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNaudiotime() {
        return naudiotime;
    }

    public void setNaudiotime(int naudiotime) {
        this.naudiotime = naudiotime;
    }

    public void setFappver(int fappver) {
        this.fappver = fappver;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A message not stored yet (id 0) equals only itself.
        return obj instanceof ChatMessageStorage && id != 0 && id == ((ChatMessageStorage) obj).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does; for example, id 5 gives 5.
        // It agrees with equals because equal stored messages share an id, and all unsaved
        // messages hash to 0 while staying unequal.
        return (int) (id ^ (id >>> 32));
    }
}
