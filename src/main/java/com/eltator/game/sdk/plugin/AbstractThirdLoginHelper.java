package com.eltator.game.sdk.plugin;

import android.content.Context;

/**
 * 第三方授权登录助手抽象类
 */
public abstract class AbstractThirdLoginHelper {

    /**
     * 微信登录
     */
    public static final String TYPE_WECHAT = "tw_third_login_wechat";
    /**
     * TapTap登录
     */
    public static final String TYPE_TAPTAP = "tw_third_login_taptap";
    /**
     * 抖音登录
     */
    public static final String TYPE_DOUYIN = "tw_third_login_douyin";

    /**
     * 初始化配置
     *
     * @param context 上下文
     */
    public abstract void init(Context context);

    /**
     * 登录操作
     *
     * @param context 上下文
     */
    public abstract void login(Context context);
}
