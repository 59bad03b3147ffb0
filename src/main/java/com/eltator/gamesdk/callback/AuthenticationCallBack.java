/*
 * One method receives the identity check's outcome as a code and message;
 * OpenAPI.setAuthenticationCallBack sets it.
 */
package com.eltator.gamesdk.callback;

/**
 * 实人认证结果回调
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int code, String message);
}
