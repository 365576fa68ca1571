package com.ec.a.format;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON to objects, through Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON describes; null for empty text.
     */
    public static <T> T fromJson2(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
