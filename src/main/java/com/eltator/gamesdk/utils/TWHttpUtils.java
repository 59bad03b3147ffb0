/*
 * Reads entries from the app's manifest meta-data Bundle and converts them to int, String or
 * boolean. Every typed getter goes through getObjectFromMateData, so a missing package, bundle or
 * key reaches each of them as null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values of the app's manifest meta-data. A missing key gives null, 0, "" or false.
 */
public class TWHttpUtils {
    public static Object getObjectFromMateData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // A value that is not an Integer is parsed from its trimmed text. For example, " 42 "
            // gives 42, while "abc" or a null value gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A value that is not a Boolean counts as true only when its text is "true", ignoring
        // case. Anything else, null included, gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
