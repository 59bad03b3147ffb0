package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.view.View;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * 插件接口类
 */

public abstract class PluginListener {
    /**
     * 插件类型
     */
    public static final int PLUGIN_TYPE = 5;

    /**
     * Set through SDKPlugin.setPluginResultListener on the loaded plugin instance, not on the
     * SDKPlugin wrapper itself; stays null until then.
     */
    protected PluginResultListener pluginResultListener = null;

    /**
     * 应用权限
     *
     * @param activity
     */
    protected abstract void applyPermission(Activity activity, InitBeforeBean initContent);

    /**
     * 销毁浮标 UI
     *
     * @param activity
     */
    protected abstract void destroyFloatView(Activity activity);

    /**
     * 初始化前的事件
     *
     * @param activity
     * @param initContent
     */
    protected abstract void initBeforeEvent(Activity activity, InitBeforeBean initContent);

    /**
     * 初始化浮标
     *
     * @param activity
     */
    protected abstract void initFloatView(Activity activity);

    /**
     * 登录失效操作
     *
     * @param activity
     */
    protected abstract void loginOverdue(Activity activity);

    /**
     * SDK 注销账号操作
     *
     * @param activity    Activity
     * @param third_user  渠道用户信息
     * @param initContent 初始化配置
     */
    protected abstract void sdkDeleteAccount(Activity activity, TwUser third_user, InitBeforeBean initContent);

    /**
     * 登录操作
     *
     * @param activity
     * @param loginType
     */
    protected abstract void sdkLogin(Activity activity, String loginType);

    /**
     * 支付操作
     *
     * @param activity
     * @param params
     * @param twOrder
     */
    protected abstract void sdkPay(Activity activity, TWPayParams params, TWOrder twOrder);


    /**
     * 显示协议
     *
     * @param activity
     * @param initContent
     */
    protected abstract void showAgreement(Activity activity, InitBeforeBean initContent);

    /**
     * 显示公告
     *
     * @param activity
     */
    protected abstract void showAnnouncement(Activity activity, AnnouncementBean announcement);

    /**
     * 显示防沉迷
     *
     * @param activity
     * @param content
     */
    protected abstract void showAntiAddictionTips(Activity activity, AntiOauthContent content, String tips);

    /**
     * 显示实名认证
     *
     * @param activity
     * @param isAnti   是否防沉迷
     */
    protected abstract void showAuthenticationDialog(Activity activity, boolean isAnti);

    /**
     * 显示绑定手机
     *
     * @param activity
     */
    protected abstract void showBindPhoneDialog(Activity activity);

    /**
     * 显示绑定手机界面
     *
     * @param activity
     */
    protected abstract void showBindPhoneView(Activity activity);

    /**
     * 显示系统错误弹框
     *
     * @param title
     * @param message
     */
    protected abstract void showErrorDialogTips(Activity activity, String title, String message);

    /**
     * 显示浮标
     *
     * @param activity
     */
    protected abstract void showFloatView(Activity activity);

    /**
     * 显示初始化失败界面
     *
     * @param activity
     * @param errorCode
     * @param errorMessage
     * @param isHasUpdate
     */
    protected abstract void showInitFailDialog(Activity activity, int errorCode, String title, String errorMessage, boolean isHasUpdate);

    /**
     * 显示客服
     *
     * @param activity
     */
    protected abstract void showOnlineService(Activity activity);

    /**
     * 显示个人中心
     *
     * @param activity
     */
    protected abstract void showPersonalCenter(Activity activity);

    /**
     * 显示权限请求提示弹框
     *
     * @param activity
     * @param title
     * @param message
     * @param confirm
     * @param cancel
     */
    protected abstract void showPolicyPermissionRequestTipDialog(Activity activity, String title, String message, View.OnClickListener confirm, View.OnClickListener cancel);

    /**
     * 显示更新
     *
     * @param activity
     * @param update
     */
    protected abstract void showUpdate(Activity activity, VersionUpdateBean update);

    /**
     * 显示用户中心弹框
     *
     * @param activity
     */
    protected abstract void showUserCenterDialog(Activity activity);

    /**
     * 第三方登录成功操作
     *
     * @param loginResult
     * @param loginType   登录类型值
     */
    protected abstract void thirdSDKLoginSuccessHandle(LoginInfoBean loginResult, String loginType);
}
