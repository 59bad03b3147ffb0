/*
 * Singleton front for the channel's user plugin, through which every account action passes. init
 * must run first: it asks the loader for the plugin and falls back to a no-op default. Until then
 * each method quietly returns, isSupport gives false and getAgreementText gives an empty string.
 * After init the field is never null, so calls always reach a plugin.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;
import com.eltator.game.sdk.SDKParamsLoader;
import com.eltator.game.sdk.imp.TWSimpleDefaultUser;

/**
 * 用户渠道
 */

public class EltatorUser {
    private static EltatorUser instance;
    private TWUser userPlugin;

    private EltatorUser() {

    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    public void deleteAccount(TwChannelAccountHandleListener channelAccountHandleListener) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.deleteAccount(channelAccountHandleListener);
    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    /**
     * Gives an empty string, not null, when init has not run, so callers can use the result
     * without a null check.
     */
    public String getAgreementText() {
        if (userPlugin == null) {
            return "";
        }
        return userPlugin.getAgreementText();
    }

    /**
     * Calling init again replaces the plugin with a freshly loaded instance and drops the earlier
     * one.
     */
    public void init() {
        userPlugin = (TWUser) SDKParamsLoader.getInstance().newPluginInstance(TWUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            userPlugin = new TWSimpleDefaultUser();
        }
    }

    /**
     * @param method user中定义的方法名
     * @return 是否支持该方法
     */
    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        Log.i("eltator", "t login now");

        userPlugin.login();
    }

    /**
     * A named login type goes to loginCustom rather than login, so this path never triggers the
     * plain login or its log line.
     */
    public void login(String loginType) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginCustom(loginType);
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    public void postGiftCode(String giftCode) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }

    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        // The plugin's boolean result is discarded, so callers cannot learn whether an account
        // center was shown.
        userPlugin.showAccountCenter();
    }

    public void showAgreementDialog() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAgreementDialog();
    }

    public void startGameCenter(String path) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.startGameCenter(path);
    }

    public void submitExtraData(TWUserExtraData data) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.submitExtraData(data);
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }
}
