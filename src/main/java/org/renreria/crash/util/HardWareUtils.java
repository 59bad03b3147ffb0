/*
 * Static probes of build properties, process importance, network type, root marker files, free
 * memory and free storage. Each value is read fresh on every call and nothing is cached; the
 * methods taking a Context query system services or the app's own directories.
 */
package org.renreria.crash.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;

/**
 * 设备信息，大小都以 MB 计
 */
public class HardWareUtils {

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getRom() {
        return Build.DISPLAY;
    }

    public static String getCPU() {
        // Only the first, preferred ABI is reported; an empty list falls back to Build.UNKNOWN.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.UNKNOWN;
    }

    /**
     * True unless this app's process is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Matches this app's process by package name; any importance other than
                    // foreground, visible included, counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list, or no entry for the package, also counts as background.
        return true;
    }

    public static boolean isWifiContected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isRoot() {
        // Returns true at the first of these directories that holds a file named su, and false if
        // none does.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getMemoryFree(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division drops the remainder: 1,610,612,735 bytes free gives 1535. The result is
        // returned as a string, unlike the storage sizes, which are longs.
        return "" + info.availMem / (1024 * 1024);
    }

    public static long getInternalAvailableSpace(Context context) {
        return availableMb(context.getFilesDir());
    }

    public static long getSDAvailableSize(Context context) {
        // Unmounted or absent external storage reports 0, and StatFs is never called on it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return availableMb(Environment.getExternalStorageDirectory());
    }

    private static long availableMb(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        // Counts only bytes available to this app, truncated to whole MB.
        return statFs.getAvailableBytes() / (1024 * 1024);
    }
}
