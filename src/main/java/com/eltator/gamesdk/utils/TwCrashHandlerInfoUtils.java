package com.eltator.gamesdk.utils;

import android.content.Context;

public class TwCrashHandlerInfoUtils {
    /**
     * The crash text kept in the SDK preferences under "crash_info", "" when there is none.
     */
    public static String getCrashHandlerInfo(Context context) {
        // The cast assumes the value under "crash_info" was stored as a String. Any other stored
        // type throws ClassCastException here.
        return (String) SPUtils.get(context, "crash_info", "");
    }
}
