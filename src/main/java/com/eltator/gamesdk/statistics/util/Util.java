package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Util {
    /**
     * The device's id sent as "uuid": made from ANDROID_ID, or a random one when the device has
     * none, and kept in the SDK preferences so it stays the same.
     */
    public static String getDeviceParams(Context context) {
        // A stored empty string counts as no id yet.
        String uuid = (String) SPUtils.get(context, "device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives the same id for the same ANDROID_ID, so clearing preferences
            // brings it back; the random fallback does not.
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            SPUtils.put(context, "device_uuid", uuid);
        }
        return uuid;
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }
}
