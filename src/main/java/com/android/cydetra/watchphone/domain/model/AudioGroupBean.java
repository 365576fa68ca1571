/*
 * Serializable description of one voice group as seen through a contact: the group and owner ids,
 * the contact's phone, type and nickname, the unread and member counts, and the member list. The
 * accessors store and return values as given, with no copying or validation.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;
import java.util.List;

public class AudioGroupBean implements Serializable {
    private String ownerid;
    private String groupId;//: "xxxxxxxx",//组ID
    /**
     * The unread count is a String, so it must be parsed before comparing or summing, unlike
     * membercount, which is an int.
     */
    private String unreadnum;//:5,//未读数
    private String ctphone;//联系人手机号
    /**
     * The type code is held as a String, so checks must compare text such as "1" or "5", not
     * numbers.
     */
    private String cttype;/*: 1,//联系人类型
	             1: 家人
							2: 监护人
							3:亲情号码
							4:第三方EMAIL （微信）
							5:黑名单
							6:白名单
							7:群成员*/
    private String ctime;
    private int membercount;/*: 26234,//组成员个数*/
    private String ctnikname;/*: 我的儿子,//联系人昵称*/
    /**
     * members starts null and is neither copied in nor copied out, so changes to the list passed
     * in or returned show up in this bean. membercount is not derived from the list's size and can
     * differ from it.
     */
    private List<AudioMemberBean> members;//成员(包括基本信息)

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUnreadnum() {
        return unreadnum;
    }

    public void setUnreadnum(String unreadnum) {
        this.unreadnum = unreadnum;
    }

    public String getCtphone() {
        return ctphone;
    }

    public void setCtphone(String ctphone) {
        this.ctphone = ctphone;
    }

    public String getCttype() {
        return cttype;
    }

    public void setCttype(String cttype) {
        this.cttype = cttype;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }

    public String getCtnikname() {
        return ctnikname;
    }

    public void setCtnikname(String ctnikname) {
        this.ctnikname = ctnikname;
    }

    public List<AudioMemberBean> getMembers() {
        return members;
    }

    public void setMembers(List<AudioMemberBean> members) {
        this.members = members;
    }
}
