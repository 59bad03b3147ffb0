/*
 * Reports the SDK version as fixed values: code 515, name 5.1.5.
 */
package com.eltator.gamesdk;

/**
 * 版本号
 */
public class TwVersion {

    /** 版本code */
    public static int getVersionCode() {
        return 515;
    }

    /** 版本名称 */
    public static String getVersionName() {
        return "5.1.5";
    }


}
