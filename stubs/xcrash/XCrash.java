/*
 * Stand-in for xCrash's entry point (xcrash.XCrash), the native crash catcher that cannot be had here.
 * init keeps the parameters, makes the log dir (files/tombstones) and installs JavaCrashHandler, which
 * catches Java crashes for real into tombstone files. Native and ANR capture cannot happen here: their
 * callbacks stay registered in the kept parameters and are never raised. Placeholder files (space kept for
 * native dumps) are not made. After logFileMaintainDelayMs the log dir is trimmed to the count limits.
 */
package xcrash;

import android.content.Context;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class XCrash {

    static volatile File logDir;
    static volatile InitParameters parameters;

    /**
     * A later call replaces the parameters and the log dir; the handler stays installed once.
     */
    public static synchronized void init(Context context, final InitParameters params) {
        // This stub gives no result, where xCrash's init returns an error code, and it takes new
        // parameters and starts another trim on every call, where xCrash ignores a second init.
        parameters = params;
        logDir = new File(context.getFilesDir(), "tombstones");
        logDir.mkdirs();
        JavaCrashHandler.getInstance().initialize(context, params);
        new Timer("xcrash_maintain", true).schedule(new TimerTask() {
            @Override
            public void run() {
                TombstoneManager.trim(".java.xcrash", params.javaLogCountMax);
                TombstoneManager.trim(".native.xcrash", params.nativeLogCountMax);
                TombstoneManager.trim(".anr.xcrash", params.anrLogCountMax);
            }
        }, params.logFileMaintainDelayMs);
    }

    public static class InitParameters {
        String appVersion;
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        String[] javaDumpAllThreadsWhiteList;
        int javaDumpAllThreadsCountMax;
        ICrashCallback javaCallback;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        String[] nativeDumpAllThreadsWhiteList;
        int nativeDumpAllThreadsCountMax;
        ICrashCallback nativeCallback;
        boolean anrRethrow = true;
        int anrLogCountMax = 10;
        ICrashCallback anrCallback;
        int placeholderCountMax;
        int placeholderSizeKb;
        long logFileMaintainDelayMs = 5000;

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters setJavaRethrow(boolean rethrow) {
            this.javaRethrow = rethrow;
            return this;
        }

        public InitParameters setJavaLogCountMax(int countMax) {
            this.javaLogCountMax = countMax;
            return this;
        }

        public InitParameters setJavaDumpAllThreadsWhiteList(String[] whiteList) {
            this.javaDumpAllThreadsWhiteList = whiteList;
            return this;
        }

        public InitParameters setJavaDumpAllThreadsCountMax(int countMax) {
            this.javaDumpAllThreadsCountMax = countMax;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback callback) {
            this.javaCallback = callback;
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            this.nativeRethrow = rethrow;
            return this;
        }

        public InitParameters setNativeLogCountMax(int countMax) {
            this.nativeLogCountMax = countMax;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) {
            this.nativeDumpAllThreadsWhiteList = whiteList;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsCountMax(int countMax) {
            this.nativeDumpAllThreadsCountMax = countMax;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            this.nativeCallback = callback;
            return this;
        }

        public InitParameters setAnrRethrow(boolean rethrow) {
            this.anrRethrow = rethrow;
            return this;
        }

        public InitParameters setAnrLogCountMax(int countMax) {
            this.anrLogCountMax = countMax;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            this.anrCallback = callback;
            return this;
        }

        public InitParameters setPlaceholderCountMax(int countMax) {
            this.placeholderCountMax = countMax;
            return this;
        }

        public InitParameters setPlaceholderSizeKb(int sizeKb) {
            this.placeholderSizeKb = sizeKb;
            return this;
        }

        public InitParameters setLogFileMaintainDelayMs(int delayMs) {
            this.logFileMaintainDelayMs = delayMs;
            return this;
        }
    }
}
