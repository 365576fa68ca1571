package com.ec.core.format;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Object keys for the file store.
 */
public class KeyEncoder {

    /**
     * The key in URL-safe Base64, without padding or line breaks.
     */
    public static String encode(String key) {
        return Base64.encodeToString(key.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
