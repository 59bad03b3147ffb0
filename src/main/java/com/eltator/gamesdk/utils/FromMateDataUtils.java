package com.eltator.gamesdk.utils;

import android.content.Context;

public class FromMateDataUtils {
    /**
     * The manifest meta-data value under key, or null when it is not set.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        // A direct pass-through; the lookup rules are those of TWHttpUtils.
        return TWHttpUtils.getObjectFromMateData(context, key);
    }
}
