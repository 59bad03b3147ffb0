package com.eltator.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson conversions of the SDK's beans. A text that cannot be parsed gives null, which the
 * callbacks report as a parse failure.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // Gson gives null for null or empty input rather than throwing.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * The top-level value under key as text, or null when the text is no JSON object or has no
     * such key.
     */
    public static String getValue(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Strings come back without quotes. Objects and arrays come back as JSON text, e.g.
            // {"a":{"b":1}} with key a gives {"b":1}.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            // Null input, invalid JSON and a top level that is not an object all end up here.
            return null;
        }
    }
}
