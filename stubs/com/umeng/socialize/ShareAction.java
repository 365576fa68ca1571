/*
 * Stand-in for Umeng Share's ShareAction (com.umeng.socialize), which is not served here and whose
 * platform SDKs can't be had: it hands the share to other apps through the system's share sheet,
 * an ACTION_SEND chooser of plain text (the text and the link, with the title as subject). The
 * chooser is limited to the platform's app when that app is installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private String text;
    private String targetUrl;
    private String title;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** The picture is not handed on: the share is plain text. */
    public ShareAction withMedia(UMImage media) {
        return this;
    }

    /**
     * The link the share points to.
     */
    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** The app passes no listener. */
    public ShareAction setCallback(UMShareListener callback) {
        return this;
    }

    public void share() {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(targetUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (platform != null) {
            Intent toPlatform = new Intent(send).setPackage(platform.getAppPackage());
            if (toPlatform.resolveActivity(activity.getPackageManager()) != null) {
                send = toPlatform;
            }
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
