/*
 * Results the SDK hands the game: int codes for init, logout and pay, the logged-in user, booleans
 * for exit and deletion, and extension data.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * SDK结果回调给游戏
 */
public interface TwSDKCallBack {

    void onInitResult(int code);

    void onLoginResult(TwUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);

    void onDeleteAccountResult(boolean isSuccess);
}
