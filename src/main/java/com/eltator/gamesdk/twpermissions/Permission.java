package com.eltator.gamesdk.twpermissions;

/**
 * The answer for one permission.
 */
public class Permission {
    public final String name;
    /**
     * True only when the result code was PERMISSION_GRANTED.
     */
    public final boolean granted;
    /** False once the user chose "don't ask again" (or was never asked). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
