/*
 * Reads and writes the crash library's private preferences file. Every value is stored as a string
 * through String.valueOf, and writes use commit, so each write blocks until the file is written.
 */
package org.renreria.crash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 崩溃库自己的 SharedPreferences
 */
public class SPUtils {

    private static final String FILE_NAME = "renreria_crash";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        // Non-strings are stored as text: put(ctx, "n", 3) followed by get returns the String "3",
        // not an Integer.
        sp(context).edit().putString(key, String.valueOf(object)).commit();
    }

    /**
     * Returns the stored value, or defaultObject when the key is not stored.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // getAll looks the key up whatever its stored type, so no type check is made on the value
        // returned.
        Object value = sp(context).getAll().get(key);
        return value != null ? value : defaultObject;
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }
}
