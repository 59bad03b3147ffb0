/*
 * Singleton front for the UI plugin: it extends PluginListener itself but forwards each abstract
 * operation to a second PluginListener that init loads through the plugin loader. init must run
 * before any other call, because every forwarding method and both result-listener accessors
 * dereference that delegate and throw NullPointerException while it is unset. The result listener
 * lives on the delegate, not on this object, so setPluginResultListener and
 * getPluginResultListener both read and write the delegate's field.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.view.View;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.SDKParamsLoader;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * UI插件入口
 */

public class SDKPlugin extends PluginListener {

    /**
     * Loaded once by init and never replaced; the methods here never touch this object's own
     * inherited pluginResultListener, only the one on this delegate.
     */
    private PluginListener mPluginListener;

    public static SDKPlugin getInstance() {
        // The holder class is initialized only on the first call here, so the single instance is
        // created lazily, and the JVM's class initialization prevents concurrent creation.
        return SInstanceHolder.sInstance;
    }

    @Override
    public void applyPermission(Activity activity, InitBeforeBean initContent) {
        mPluginListener.applyPermission(activity, initContent);
    }

    @Override
    public void destroyFloatView(Activity activity) {
        mPluginListener.destroyFloatView(activity);
    }

    public PluginResultListener getPluginResultListener() {
        // Reads the delegate's protected field directly, which is possible because both classes
        // share a package. PluginListener starts the field as null, and it stays null unless it is
        // set here or by the plugin.
        return mPluginListener.pluginResultListener;
    }

    public void init() {
        // With this guard, a second init keeps the existing delegate instead of loading a new one.
        if (mPluginListener == null) {
            mPluginListener = (PluginListener) SDKParamsLoader.getInstance().newPluginInstance(PLUGIN_TYPE);
        }
        // A failed load becomes an immediate exception here rather than a null dereference later
        // in one of the forwarding methods.
        if (mPluginListener == null) {
            throw new NullPointerException("UI插件反射生成失败");
        }
    }

    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initContent) {
        mPluginListener.initBeforeEvent(activity, initContent);
    }

    @Override
    public void initFloatView(Activity activity) {
        mPluginListener.initFloatView(activity);
    }

    @Override
    public void loginOverdue(Activity activity) {
        mPluginListener.loginOverdue(activity);
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser third_user, InitBeforeBean initContent) {
        mPluginListener.sdkDeleteAccount(activity, third_user, initContent);
    }

    @Override
    public void sdkLogin(Activity activity, String loginType) {
        mPluginListener.sdkLogin(activity, loginType);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams params, TWOrder twOrder) {
        mPluginListener.sdkPay(activity, params, twOrder);
    }

    public void setPluginResultListener(PluginResultListener resultListener) {
        // Stored on the delegate, where the plugin's code reads pluginResultListener; calling this
        // before init throws because there is no delegate yet.
        mPluginListener.pluginResultListener = resultListener;
    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initContent) {
        mPluginListener.showAgreement(activity, initContent);
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcement) {
        mPluginListener.showAnnouncement(activity, announcement);
    }

    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent content, String tips) {
        mPluginListener.showAntiAddictionTips(activity, content, tips);
    }

    @Override
    public void showAuthenticationDialog(Activity activity, boolean isAnti) {
        mPluginListener.showAuthenticationDialog(activity, isAnti);
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        mPluginListener.showBindPhoneDialog(activity);
    }

    @Override
    public void showBindPhoneView(Activity activity) {
        mPluginListener.showBindPhoneView(activity);
    }

    @Override
    public void showErrorDialogTips(Activity activity, String title, String msg) {
        mPluginListener.showErrorDialogTips(activity, title, msg);
    }

    @Override
    public void showFloatView(Activity activity) {
        mPluginListener.showFloatView(activity);
    }

    @Override
    public void showInitFailDialog(Activity activity, int errorCode, String title, String errorMessage, boolean isHasUpdate) {
        mPluginListener.showInitFailDialog(activity, errorCode, title, errorMessage, isHasUpdate);
    }

    @Override
    public void showOnlineService(Activity activity) {
        mPluginListener.showOnlineService(activity);
    }

    @Override
    public void showPersonalCenter(Activity activity) {
        mPluginListener.showPersonalCenter(activity);
    }

    @Override
    public void showPolicyPermissionRequestTipDialog(Activity activity, String title, String message, View.OnClickListener confirm, View.OnClickListener cancel) {
        mPluginListener.showPolicyPermissionRequestTipDialog(activity, title, message, confirm, cancel);
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean update) {
        mPluginListener.showUpdate(activity, update);
    }

    @Override
    public void showUserCenterDialog(Activity activity) {
        mPluginListener.showUserCenterDialog(activity);
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean loginResult, String loginType) {
        // Like every forwarder here, passes its arguments through untouched, so any checks on them
        // happen in the loaded plugin.
        mPluginListener.thirdSDKLoginSuccessHandle(loginResult, loginType);
    }

    private static final class SInstanceHolder {
        /**
         * Created with the implicit no-argument constructor; no delegate is loaded until init
         * runs.
         */
        static final SDKPlugin sInstance = new SDKPlugin();
    }
}
