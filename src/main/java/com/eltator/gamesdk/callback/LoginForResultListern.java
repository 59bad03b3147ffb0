/*
 * Deprecated login listener: onSucceed receives the token result, onError a code and message;
 * OpenAPI.setLoginForResultListern sets it.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

/**
 * 登录认证结果回调
 */
@Deprecated
public interface LoginForResultListern {

    void onSucceed(GetTokenResult result);

    void onError(int code, String message);
}
