/*
 * Serializable value for one row of the area table, holding name, code, parent code, a numeric
 * type and a pinyin first letter; CityDao builds one per cursor row.
 */
package com.cydetra.sdk.viewmodule.lyutils.cityhelper;

import android.text.TextUtils;

import java.io.Serializable;

public class CityBean implements Serializable {

    private String name;
    private String code;
    private String parentCode;
    private int type;
    private String pinyinFirstLetter;

    public CityBean(String name, String code, String parentCode, int type, String pinyinFirstLetter) {
        this.name = name;
        this.code = code;
        this.parentCode = parentCode;
        this.type = type;
        this.pinyinFirstLetter = pinyinFirstLetter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPinyinFirstLetter() {
        return pinyinFirstLetter;
    }

    public void setPinyinFirstLetter(String pinyinFirstLetter) {
        this.pinyinFirstLetter = pinyinFirstLetter;
    }

    /**
     * Equality uses only name and code, compared null-safely, so two beans with the same name and
     * code but a different parentCode or type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CityBean cityBean = (CityBean) o;
        return TextUtils.equals(name, cityBean.name) && TextUtils.equals(code, cityBean.code);
    }

    /**
     * A null name or code hashes as the empty string, so equal beans always share a hash; the
     * result is 31 * hash(name) + hash(code).
     */
    @Override
    public int hashCode() {
        String name = getName() == null ? "" : getName();
        String code = getCode() == null ? "" : getCode();

        int result = name.hashCode();
        result = 31 * result + code.hashCode();
        return result;
    }
}
