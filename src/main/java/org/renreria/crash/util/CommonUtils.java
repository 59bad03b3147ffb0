package org.renreria.crash.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

public class CommonUtils {

    /**
     * The device's id for reports: a random UUID made on first use and kept in preferences.
     */
    public static synchronized String getDeviceParams(Context context) {
        // The method is synchronized so two first calls cannot each store a different id. SPUtils
        // stores strings, and an empty value counts as none.
        String uuid = (String) SPUtils.get(context, "uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, "uuid", uuid);
        }
        return uuid;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
