package com.android.longcos.watchphone.presentation.model.longcospush;

/**
 * One message of a push GET_MSG batch as the JSON array element carries it: a voice message of a
 * chat group (mtype 500) or a notice about a watch (SMS 100, SOS call 101, low battery 200, contact
 * added 300, fence 400, binding 800-805 …).
 */
public class MsgBean {

    private long msgId;
    private String msg;
    private String phone;
    private int mtype;
    private String watchId;
    private String touid;
    private long ctime;
    private int devtype;
    private String name;
    private int type;
    private String fromuid;
    private String fNickname;
    private String deluid;
    private String fname;
    private int fenceId;
    private long groupId;
    private String content;
    private String srcurl;
    private String nickname;
    private int naudiotime;
    private int fappver;
    private String headurl;
    private String newuid;
    private String nNickname;
    private String pwd;
    private String headImage;
    private int status;

    public long getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }

    public int getMtype() {
        return mtype;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getTouid() {
        return touid;
    }

    /**
     * Time of the message in seconds.
     */
    public long getCtime() {
        return ctime;
    }

    public int getDevtype() {
        return devtype;
    }

    public String getName() {
        return name;
    }

    /**
     * For a fence notice: 1 entered, otherwise left.
     */
    public int getType() {
        return type;
    }

    public String getFromuid() {
        return fromuid;
    }

    public String getfNickname() {
        return fNickname;
    }

    public String getDeluid() {
        return deluid;
    }

    public String getFname() {
        return fname;
    }

    public int getFenceId() {
        return fenceId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    /**
     * OSS key of a voice message's audio file.
     */
    public String getSrcurl() {
        return srcurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNaudiotime() {
        return naudiotime;
    }

    public int getFappver() {
        return fappver;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNewuid() {
        return newuid;
    }

    public String getnNickname() {
        return nNickname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getHeadImage() {
        return headImage;
    }

    /**
     * For a bind answer (mtype 805): 0 agreed, otherwise refused.
     */
    public int getStatus() {
        return status;
    }
}
