/*
 * Stand-in for Umeng Share's UMShareListener (not served here): the outcome of a share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    /**
     * The share was handed to the platform's app (or the chooser).
     */
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
