package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * One member of an audio (voice chat) group, as the server lists it: the member's id, its kind
 * (the contact types of AudioGroupBean.cttype), nickname and avatar object key.
 */
public class AudioMemberBean implements Serializable {
    private String memberid;
    private int type;
    private String nikname;
    private String headImage;

    public String getMemberid() {
        return memberid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
