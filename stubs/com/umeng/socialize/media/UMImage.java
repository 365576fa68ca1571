/*
 * Stand-in for Umeng Share's UMImage (com.umeng.socialize.media), which is not served here: the
 * picture of a share (the thumbnail of the shared link) with how it is compressed. The plain share
 * of the stand-in hands on text only, so the picture is held, not sent.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        /**
         * Lowers the picture's quality.
         */
        QUALITY
    }

    public CompressStyle compressStyle;
    public boolean isLoadImgByCompress;
    public Bitmap.CompressFormat compressFormat;

    /**
     * A drawable or mipmap resource of the app.
     */
    public UMImage(Context context, int resourceId) {
    }
}
