package com.ec.a.format;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to objects, through Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON describes; null for empty text. Malformed JSON throws Gson's
     * JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    /**
     * The object the JSON describes; null for empty text.
     */
    public static <T> T fromJson2(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /**
     * The elements of a JSON array, each read as the given type. Empty text, or text that is not
     * an array of such elements, gives null.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> elementType) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as fromJsonArray.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> elementType) {
        return fromJsonArray(json, elementType);
    }
}
