/*
 * Stores and reads SDK preferences in one private file. put picks the typed setter from the
 * value's runtime type and writes with commit; get picks the typed getter from the default's type,
 * so a key must be read with a default of the type it was written with, for example an Integer
 * default for a value put as Integer.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK preferences, kept in the same file as TwUtils.setSharePreferences so that values written
 * through one are read through the other. The type of the default value decides how a key is
 * read.
 */
public class SPUtils {
    private static final String FILE_NAME = "tanwansdk.xml";

    public static final String MEDIA_SITE_ID = "media_site_id";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including null, is stored as its String.valueOf text, so null is
            // stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes before returning, so a get right after put sees the value.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default reaches this branch and gives null for a missing key.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
