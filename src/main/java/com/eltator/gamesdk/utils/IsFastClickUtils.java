package com.eltator.gamesdk.utils;

import android.os.SystemClock;

public class IsFastClickUtils {
    private static long lastClickTime;

    /**
     * True for a click that comes less than interval ms after the last accepted one; only accepted
     * clicks restart the window.
     */
    public static synchronized boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click yet, so the first click always passes.
        // elapsedRealtime is unaffected by changes to the wall clock.
        if (lastClickTime > 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
