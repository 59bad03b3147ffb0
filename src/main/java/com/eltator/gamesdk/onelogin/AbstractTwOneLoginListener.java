package com.eltator.gamesdk.onelogin;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * Receives the one-click sign-in's results through TwOneLoginManager's helper: the pre-fetch of the SIM's
 * number, the token of the authorization page, the page's events (1 account login, 2 register, 3 other phone,
 * 4 back, 5 close, 7 WeChat) and the page's opening. Each step only logs unless overridden.
 */
public abstract class AbstractTwOneLoginListener {

    /**
     * TwOneLoginManager's helper always passes true for shouldRequest.
     */
    public void onPreGetTokenSuccess(String operatorType, boolean shouldRequest) {
        LogUtil.i("one login preGetToken success " + operatorType);
    }

    public void onPreGetTokenFail(int code, String msg) {
        LogUtil.i("one login preGetToken fail " + code + " " + msg);
    }

    /**
     * Only the operator type is logged here; the token and timestamp are not.
     */
    public void onRequestTokenSuccess(String operatorType, String token, String timestamp) {
        LogUtil.i("one login token " + operatorType);
    }

    public void onRequestTokenFail(int code, String msg) {
        LogUtil.i("one login token fail " + code + " " + msg);
    }

    public void onOperationEvent(int eventType) {
        LogUtil.i("one login event " + eventType);
    }

    public void onAuthActivityCreate() {
        LogUtil.i("one login page shown");
    }
}
