package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * From a thread without a looper, this prepares one and runs it in Looper.loop() while the
     * toast shows, then quits it.
     */
    private static void show(Context context, String data, int duration) {
        Looper looper = Looper.myLooper();
        boolean isMainThread = looper == Looper.getMainLooper();
        boolean prepared = !isMainThread && looper == null;
        if (prepared) {
            Looper.prepare();
            looper = Looper.myLooper();
        }
        // Android 7.x (API 24 to 25) goes through NougatCompat. Other versions use the plain
        // Toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//7.0以上,8.0之前
            // The + "" turns a null message into the text "null" instead of throwing.
            new NougatCompat().makeText(context, data + "", duration).show();
        } else {
            Toast.makeText(context, data + "", duration).show();
        }
        if (prepared) {
            // the toast's handler runs on this looper: quit it once the longest toast (3.5 s) is over
            new Handler(looper).postDelayed(looper::quitSafely, 5000);
            Looper.loop();
        }
    }

    public static void toastShow(Context context, String data) {
        if (context == null) {
            return;
        }
        show(context, data, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String data) {
        // Unlike toastShow, there is no null check on context.
        show(context, data, Toast.LENGTH_LONG);
    }
}
