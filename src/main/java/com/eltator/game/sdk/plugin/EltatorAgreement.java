/*
 * Runs the channel's agreement step by asking the plugin loader for an agreement plugin and
 * handing it the activity and listener. When the loader yields nothing, the listener's accept
 * callback fires at once, before init returns, so startup can go on without a plugin.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWAgreement;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.game.sdk.SDKParamsLoader;

/**
 * 协议
 */

public class EltatorAgreement {

    /**
     * Type code passed to newPluginInstance to select the agreement plugin; SDKPlugin uses 5 and
     * EltatorPay 2.
     */
    public static final int PLUGIN_TYPE = 6;

    private static EltatorAgreement instance;

    public static EltatorAgreement getInstance() {
        if (instance == null) {
            synchronized (EltatorAgreement.class) {
                if (instance == null) {
                    instance = new EltatorAgreement();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity         Activity
     * @param channelAgreement 渠道协议监听
     */
    public void init(Activity activity, TwChannelAgreementListener channelAgreement) {
        // A fresh instance is requested on every init call and is not kept, so nothing else in
        // this class can reach the plugin afterwards.
        TWAgreement agreementPlugin = (TWAgreement) SDKParamsLoader.getInstance().newPluginInstance(PLUGIN_TYPE);
        // 没有协议插件时直接视为已同意
        if (agreementPlugin != null) {
            agreementPlugin.requestChannelAgreement(activity, channelAgreement);
        } else {
            channelAgreement.onChannelAgreementAccept();
        }

    }
}
