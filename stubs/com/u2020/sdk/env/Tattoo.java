/*
 * Stand-in for the OAID (anonymous device id) provider com.u2020.sdk.env.Tattoo, whose vendor id services
 * cannot be had here. o(context, callback) answers valid(id) at once with an id derived from the device: the
 * MD5 hex of Settings.Secure.ANDROID_ID, the same for every call on one device.
 */
package com.u2020.sdk.env;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Tattoo {

    /** Logs each id handed out. */
    public static boolean DEBUG;

    public interface O {
        void valid(String id);
    }

    private Tattoo() {
    }

    public static void o(Context context, O callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id;
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            id = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            id = "";
        }
        if (DEBUG) {
            Log.d("Tattoo", "oaid = " + id);
        }
        callback.valid(id);
    }
}
