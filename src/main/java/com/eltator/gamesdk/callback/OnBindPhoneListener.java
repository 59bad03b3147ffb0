/*
 * Receives a phone-binding outcome as code and message, set through
 * OpenAPI.setOnBindPhoneCallBack.
 */
package com.eltator.gamesdk.callback;

/**
 * 手机号码绑定结果回调
 */
public interface OnBindPhoneListener {

    void bindPhone(int code, String message);
}
