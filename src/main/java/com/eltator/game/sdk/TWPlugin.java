package com.eltator.game.sdk;

/**
 * 渠道插件
 */
public interface TWPlugin {

    /**
     * @param method 方法名
     * @return 是否支持该方法
     */
    boolean isSupportMethod(String method);
}
