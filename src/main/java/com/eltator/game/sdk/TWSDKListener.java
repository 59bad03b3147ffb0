/*
 * Callback interface reporting the login outcome and a general result code with message.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

public interface TWSDKListener {

    void onAuthResult(TwUser userInfo,boolean isLogin);

    void onResult(int resultCode, String errorMsg);

}
