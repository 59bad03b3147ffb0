/*
 * Works out once, when the base context is attached, whether the code runs in the app's main
 * process. It forwards the attach, configuration-change and create callbacks to TWSDK only in that
 * process. Secondary processes skip the SDK and, on Android P and later, get their own WebView
 * data directory suffix, since WebView will not share one directory across processes. The flag is
 * computed in attachBaseContext, which the platform calls before onCreate.
 */
package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class TWApplication extends Application {

    private boolean mainProcess;

    /**
     * Reads the process name through ActivityThread.currentProcessName by reflection, for releases
     * before P that lack Application.getProcessName; any failure or non-String result gives an
     * empty string.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            final Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private boolean isMainProcess() {
        try {
            final String packageName = getPackageName();
            String processName = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = getProcessName();
            } else {
                processName = getCurrentProcessNameByActivityThread();
            }
            // Main process means the name equals the package name; an empty name from the fallback
            // compares unequal, so that process is treated as secondary and skips the SDK.
            boolean isMainProcess = packageName.equals(processName);
            if (!isMainProcess) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setDataDirectorySuffix(processName);
                }

            }
            return isMainProcess;
        } catch (Exception e) {
            // If the check itself throws, the process is treated as main so SDK setup still runs.
            return true;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("eltator", "application attachBaseContext");

        // The process check runs once, here, before any WebView; the other callbacks reuse its result.
        mainProcess = isMainProcess();
        if (mainProcess){
            TWSDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("eltator", "application onConfigurationChanged");
        if (mainProcess){
            TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("eltator", "application onAppCreate");
        if (mainProcess){
            TWSDK.getInstance().onAppCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("eltator", "application onTerminate");
    }
}
