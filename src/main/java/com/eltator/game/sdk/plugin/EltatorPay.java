/*
 * Singleton front for the pay plugin: init loads the plugin through the loader and falls back to
 * the no-op default, and the other methods forward to it.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWConstants;
import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.SDKParamsLoader;
import com.eltator.game.sdk.imp.TWSimpleDefaultPay;

/**
 * 支付渠道
 */

public class EltatorPay {
    private static EltatorPay instance;
    private TWPay payPlugin;

    private EltatorPay() {

    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (TWPay) SDKParamsLoader.getInstance().newPluginInstance(TWConstants.PLUGIN_TYPE_PAY);
        if (payPlugin == null) {
            payPlugin = new TWSimpleDefaultPay();
        }
    }

    public boolean isSupport(String method) {
        // Null only before init has run; after init the field always holds a plugin, so the answer
        // then comes from the plugin, and the default one returns true for any method.
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public void pay(TWPayParams data) {
        if (payPlugin == null) {
            return;
        }
        payPlugin.pay(data);
    }

}
