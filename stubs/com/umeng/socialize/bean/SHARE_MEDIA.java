/*
 * Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize.bean), which is not served here: the
 * platforms a share can go to, with the package of each platform's app.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * The package of the app that shares to this platform.
     */
    public String getAppPackage() {
        return appPackage;
    }
}
