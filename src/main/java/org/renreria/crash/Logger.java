/*
 * Wraps android.util.Log behind a global switch: every method writes under the shared TAG only
 * while DEBUG is true, and DEBUG starts false, so nothing is logged until a caller enables it.
 */
package org.renreria.crash;

import android.util.Log;

/**
 * log 日志输出
 */

public final class Logger {
    public static String TAG = "CrashReport";
    public static boolean DEBUG;


    public static void d(String message){
        if (DEBUG) {
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to Log.
            Log.d(TAG, "" + message);
        }
    }

    public static void e(String message){
        if (DEBUG) {
            Log.e(TAG, "" + message);
        }
    }

    public static void e(String message, Throwable e){
        if (DEBUG) {
            Log.e(TAG, "" + message, e);
        }
    }

    public static void e(Throwable e){
        if (DEBUG) {
            Log.e(TAG, "Something Wrong!", e);
        }
    }

    public static void i(String message){
        if (DEBUG) {
            Log.i(TAG, "" + message);
        }
    }

    public static void w(String message){
        if (DEBUG) {
            Log.w(TAG, "" + message);
        }
    }

    public static void w(String message, Throwable e){
        if (DEBUG) {
            Log.w(TAG, "" + message, e);
        }
    }


}
