/*
 * Maps one stored notice to a row of an xUtils table: each annotated field is a column under the
 * name in its annotation, and id is the table's key. A notice is built through the setters and
 * read back through the getters, and the two are not paired one for one: several fields can be
 * written but have no getter here.
 */
package com.cydetra.business.watch.storage.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the table "NotificationMessageStorage": one notice pushed about a watch (SMS, SOS call,
 * low battery, fence, binding), kept per login user.
 */
@Table(name = "NotificationMessageStorage")
public class NotificationMessageStorage {

    /**
     * The table's own row key, separate from msgId; the class has no setter for it.
     */
    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "msgId")
    private long msgId;

    @Column(name = "msg")
    private String msg;

    /**
     * For an SOS call (mtype 101): "number,1" when the call was answered, "number,0" when not.
     */
    @Column(name = "phone")
    private String phone;

    /**
     * Kind of notice: 100 SMS, 101 SOS call, 200 low battery, 300 contact added, 400 fence, 800-805 binding.
     */
    @Column(name = "mtype")
    private int mtype;

    @Column(name = "watchId")
    private String watchId;

    @Column(name = "touid")
    private String touid;

    /**
     * Time of the notice in seconds.
     */
    @Column(name = "ctime")
    private long ctime;

    @Column(name = "devtype")
    private int devtype;

    @Column(name = "name")
    private String name;

    /**
     * For a fence notice: 1 entered, otherwise left.
     */
    @Column(name = "type")
    private int type;

    @Column(name = "fromuid")
    private String fromuid;

    @Column(name = "fNickname")
    private String fNickname;

    @Column(name = "deluid")
    private String deluid;

    @Column(name = "fname")
    private String fname;

    @Column(name = "fenceId")
    private int fenceId;

    @Column(name = "groupId")
    private long groupId;

    @Column(name = "content")
    private String content;

    @Column(name = "srcurl")
    private String srcurl;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "naudiotime")
    private int naudiotime;

    @Column(name = "fappver")
    private int fappver;

    @Column(name = "headurl")
    private String headurl;

    @Column(name = "newuid")
    private String newuid;

    @Column(name = "nNickname")
    private String nNickname;

    @Column(name = "pwd")
    private String pwd;

    @Column(name = "headImage")
    private String headImage;

    /**
     * For a bind answer (mtype 805): 0 agreed, otherwise refused.
     */
    @Column(name = "status")
    private int status;

    /**
     * 1 while unread; 100 once a bind request was refused, 101 once agreed.
     */
    @Column(name = "readFlag")
    private int readFlag;

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Example: for an SOS row, "555,1" splits at the last comma into the number 555 and the flag
     * 1, an answered call.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Read this before type, status or phone, whose values only mean what their notes say for the
     * matching mtype.
     */
    public int getMtype() {
        return mtype;
    }

    /**
     * Codes outside the listed ones are stored as given; nothing here checks them.
     */
    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to java.util.Date; example:
     * 1500 seconds become 1500000 ms.
     */
    public long getCtime() {
        return ctime;
    }

    /**
     * Takes seconds too; a millisecond value stored here would read as a time far in the future.
     */
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An unset int reads 0, which counts as left, so a fence row whose type was never set looks
     * like a leaving alert.
     */
    public int getType() {
        return type;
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

    /**
     * Named getfNickname, not getFNickname: bean introspection turns this name back into the
     * property fNickname, while getFNickname would give FNickname; getnNickname follows the same
     * rule.
     */
    public String getfNickname() {
        return fNickname;
    }

    public void setfNickname(String fNickname) {
        this.fNickname = fNickname;
    }

    public void setDeluid(String deluid) {
        this.deluid = deluid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNaudiotime(int naudiotime) {
        this.naudiotime = naudiotime;
    }

    public void setFappver(int fappver) {
        this.fappver = fappver;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setNewuid(String newuid) {
        this.newuid = newuid;
    }

    public String getnNickname() {
        return nNickname;
    }

    public void setnNickname(String nNickname) {
        this.nNickname = nNickname;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * 0 is also the default of an unset int, so a row that never got a status reads as agreed;
     * check for mtype 805 first.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unread means exactly 1; once a bind request is settled the value is 100 or 101, so the row
     * no longer reads as unread.
     */
    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
