package com.eltator.gamesdk.utils;

import android.Manifest;

/**
 * Process-wide statics. ISPAYCALLBACK is a mutable flag that lasts the whole process, not a single
 * order.
 */
public class Constants {
    /**
     * Set once a pay result has been dispatched to the game; reset when an order attempt ends.
     */
    public static boolean ISPAYCALLBACK = false;

    /**
     * The permissions the SDK reports as granted after init, in the order of their results.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
