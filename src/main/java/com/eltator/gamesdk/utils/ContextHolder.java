package com.eltator.gamesdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context set by TWSDK.onAppCreate for code that has none at hand.
 */
public class ContextHolder {
    /**
     * This is the application context, so holding it keeps no activity alive.
     */
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
