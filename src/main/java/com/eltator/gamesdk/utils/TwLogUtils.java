package com.eltator.gamesdk.utils;

/**
 * Log entry of the login views; writes through LogUtil.
 */
public class TwLogUtils {
    /**
     * Forwards the message unchanged; level and tag handling are left to LogUtil.
     */
    public static void i(String msg) {
        LogUtil.i(msg);
    }

    public static void w(String msg) {
        LogUtil.i(msg);
    }
}
