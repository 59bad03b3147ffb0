package com.eltator.gamesdk.status;

import android.content.Context;

import java.util.HashMap;

/**
 * The SDK's process-wide state: the app's ids from the manifest, the current context and
 * session, and the device facts sent with each request.
 */
public class TwBaseInfo {
    /**
     * Values of gRuntimeEnvironment, sent as operate_env.
     */
    public static class DeviceType {
        public static final String actual_phone = "actual_phone";
        public static final String cloud_machine = "cloud_machine";
        public static final String simulator = "simulator";
        public static final String unknown = "unknown";
    }

    /**
     * Key in mExtraConstantHashMap of a cloud-phone check's result ("cloud" for a cloud phone).
     */
    public static final String KEY_HEZI_CLOUD_RESULT = "hezi_cloud_result";

    /**
     * These are plain statics shared by the whole process, with no locking.
     */
    public static Context gContext;
    /**
     * It is never null: an empty wrap until a login stores a session.
     */
    public static LoginReturnWrap gSessionObj = new LoginReturnWrap();

    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gEltatorLogo;
    public static String requestrole;
    public static int screenOrientation = -1; // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED until the game sets one

    /**
     * Empty, not null, until an OAID has been read.
     */
    public static String gOAId = "";
    /**
     * The device environment, RSA-encrypted for the backend; null until it has been read.
     */
    public static String gDes;
    /**
     * Stays unknown until a device check sets one of the DeviceType values.
     */
    public static String gRuntimeEnvironment = DeviceType.unknown;
    public static String IPV4 = "";
    public static String IPV6 = "";
    public static String mediaSdkVersion = "";

    public static HashMap<String, String> mExtraConstantHashMap = new HashMap<>();
}
