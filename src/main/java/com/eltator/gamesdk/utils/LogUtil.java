package com.eltator.gamesdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK log output under the tag "eltator". Debug and info lines are written only while the app is
 * debuggable (or before init); errors are always written.
 */
public class LogUtil {
    private static final String TAG = "eltator";
    /**
     * True until init, so lines logged before init are always written.
     */
    private static boolean debug = true;

    public static void init(Application application) {
        // Follows the debuggable flag of the build, so builds without it print errors only.
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (debug) {
            // Appending "" turns a null message into the text "null" before it is handed to Log.
            Log.d(TAG, msg + "");
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg + "");
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg + "");
    }
}
