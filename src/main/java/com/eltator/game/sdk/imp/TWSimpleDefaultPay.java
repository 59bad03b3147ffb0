/*
 * Fallback pay plugin that EltatorPay installs when the loader yields none; paying does nothing,
 * and any method name is reported as supported.
 */
package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

/**
 * 默认的支付渠道插件
 */
@Deprecated
public class TWSimpleDefaultPay implements TWPay {

    @Override
    public void pay(TWPayParams params) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
