package com.eltator.gamesdk.twpermissions;

/**
 * Told of each permission's answer (onNext), then of the whole (onGranted when every one was granted,
 * else onDenied), then onComplete with the names of the denied ones ("" when none).
 */
public interface PermissionsObserver<T> {
    void onNext(T permission);

    void onGranted();

    void onDenied();

    /**
     * Always called last, also when every permission was granted.
     */
    void onComplete(String message);
}
