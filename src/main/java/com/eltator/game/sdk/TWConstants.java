/*
 * Deprecated integer codes for plugin types one to six, plus one mutable static flag; the pay code
 * is what SDKParamsLoader matches to choose a payment plugin class.
 */
package com.eltator.game.sdk;

/**
 * 废弃使用
 */
@Deprecated
public class TWConstants {

    public static boolean ISUPDATA_ACCOUNT = false;
    /**
     * 插件类型——用户
     */
    public static final int PLUGIN_TYPE_USER = 1;
    /**
     * 插件类型——支付
     */
    public static final int PLUGIN_TYPE_PAY = 2;
    /**
     * 插件类型——推送
     */
    public static final int PLUGIN_TYPE_PUSH = 3;
    /**
     * 插件类型——分享
     */
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_TWNWAN = 5;
    /**
     * 插件类型——协议管理器
     */
    public static final int PLUGIN_TYPE_AGREEMENT = 6;
}
