package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * 插件的结果监听
 */

public interface PluginResultListener {
    /**
     * 登录成功
     *
     * @param result
     * @param channelId
     */
    void onLoginSuccess(String result, String channelId);

    /**
     * 注销账号成功后回调
     */
    void onDeleteAccountSuccess();

    /**
     * 登出/注销 回调
     */
    void onLogout();

    /**
     * 更新登录信息
     */
    void onUpdateLoginInfo();

    /**
     * 检查订单
     *
     * @param whatOrder
     * @param payInfo
     */
    void checkOrderResult(int whatOrder, String payInfo);

    /**
     * 删除数据库订单
     *
     * @param twPayParams
     */
    void deleteDatabaseOrder(TWPayParams twPayParams);

    /**
     * 结果回调
     *
     * @param code
     * @param data
     */
    void onResult(int code, String data);

    /**
     * 实名认证回调
     *
     * @param state
     * @param ageType
     */
    void onRealNameSuccess(int state, int ageType);

    /**
     * 当前协议和权限已经通过
     */
    void onAgreementAndPermissionSuccess();
}
