package com.eltator.gamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CheckNeedPermissionStateUtils {
    /**
     * True while the storage permission still has to be granted, so shared storage must not be
     * used.
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        // Below Android 6, permissions are granted at install, so this is always false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
