package com.eltator.game.sdk;

/**
 * 模块：用户
 */
public interface TWUser extends TWPlugin {
    /**
     * 模块：用户，简易标记：1
     */
    int PLUGIN_TYPE = 1;

    /**
     * No-op in TWUserAdapter; implementations decide how the dialog is shown.
     */
    void showAgreementDialog();

    /**
     * 获取用户协议、隐私协议连接
     */
    String getAgreementText();

    /**
     * 客户端退出接口
     */
    void exit();

    /**
     * 实名制
     */
    void realNameRegister();

    /**
     * 显示账号中心
     *
     * @return
     */
    boolean showAccountCenter();

    /**
     * 提供 CP 启动游戏悬浮框的接口
     *
     * @param gameCenterParam
     */
    void startGameCenter(String gameCenterParam);

    /**
     * 自定义登录
     */
    void loginCustom(String params);

    /**
     * 提交礼包码
     */
    void postGiftCode(String code);

    //检查用户是否处于防沉迷
    void queryAntiAddiction();

    /**
     * 登录接口
     */
    void login();

    /**
     * 登出接口
     */
    void logout();

    /**
     * 游戏提交数据接口，该接口主要用来上传玩家在游戏中的一些行为数据
     * 所需状态可使用TWUserExtraData类常量
     *
     * @param userExtraData
     */
    void submitExtraData(TWUserExtraData userExtraData);

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * 删除账号
     */
    void deleteAccount(TwChannelAccountHandleListener twChannelAccountHandleListener);
}
