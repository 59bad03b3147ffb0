/*
 * Told when the user has accepted the channel's agreement.
 */
package com.eltator.game.sdk;

/**
 * 渠道协议监听
 */
public interface TwChannelAgreementListener {

    void onChannelAgreementAccept();
}
