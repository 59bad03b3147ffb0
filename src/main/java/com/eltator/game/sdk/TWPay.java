/*
 * A channel plugin that takes a payment from pay parameters and, as a TWPlugin, answers which
 * methods it supports.
 */
package com.eltator.game.sdk;

/**
 * 模块：支付
 */
public interface TWPay extends TWPlugin {

    void pay(TWPayParams params);
}
