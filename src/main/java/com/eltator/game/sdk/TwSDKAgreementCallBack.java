/*
 * Called after the user accepts; LauncherActivity opens the game activity from it.
 */
package com.eltator.game.sdk;

/**
 * 协议与权限同意后的回调
 */
public interface TwSDKAgreementCallBack {

    void onAccept();
}
