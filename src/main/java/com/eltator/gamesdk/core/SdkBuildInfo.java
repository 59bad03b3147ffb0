/*
 * Constant build metadata for the core package: release build, debug off, version code 515 named
 * 5.1.5.
 */
package com.eltator.gamesdk.core;

public final class SdkBuildInfo {
    public static final String PACKAGE_NAME = "com.eltator.gamesdk.core";
    public static final boolean DEBUG_MODE = false;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 515;
    public static final String VERSION_NAME = "5.1.5";
}
