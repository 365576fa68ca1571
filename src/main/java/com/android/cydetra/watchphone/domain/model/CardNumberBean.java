/*
 * Phone-number card entry that can travel both as a Serializable and as an Android Parcelable. For
 * the Parcelable path, writeToParcel writes the six fields in a fixed order, the protected
 * constructor reads them back in that same order, and CREATOR ties the two together for the
 * framework.
 */
package com.android.cydetra.watchphone.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardNumberBean implements Parcelable, Serializable {
    private String cardid;//: 12232,//号码 信息唯一id
    private String cardnum;//号码 信息
    private String cardname;//: 我的儿子,//备注
    private String cardshortnum;//: 139,//短号
    private int cardtype;//: 3,  //类型 1 sim卡  2默认亲情号 3其他个人亲情号
    private int cardIsChecked;//:是否选中

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardshortnum() {
        return cardshortnum;
    }

    public void setCardshortnum(String cardshortnum) {
        this.cardshortnum = cardshortnum;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public int getCardIsChecked() {
        return cardIsChecked;
    }

    public void setCardIsChecked(int cardIsChecked) {
        this.cardIsChecked = cardIsChecked;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reading constructor exactly, because a Parcel carries no
     * field names and any mismatch silently shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardid);
        dest.writeString(this.cardnum);
        dest.writeString(this.cardname);
        dest.writeString(this.cardshortnum);
        dest.writeInt(this.cardtype);
        dest.writeInt(this.cardIsChecked);
    }

    /**
     * The public no-argument constructor leaves the four strings null and both ints 0.
     */
    public CardNumberBean() {
    }

    /**
     * Reads the fields in writeToParcel's order, and a string that was written as null comes back
     * as null.
     */
    protected CardNumberBean(Parcel in) {
        this.cardid = in.readString();
        this.cardnum = in.readString();
        this.cardname = in.readString();
        this.cardshortnum = in.readString();
        this.cardtype = in.readInt();
        this.cardIsChecked = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances, and newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<CardNumberBean> CREATOR = new Creator<CardNumberBean>() {
        @Override
        public CardNumberBean createFromParcel(Parcel source) {
            return new CardNumberBean(source);
        }

        @Override
        public CardNumberBean[] newArray(int size) {
            return new CardNumberBean[size];
        }
    };
}
