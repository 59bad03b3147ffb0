/*
 * Immutable pair of the Session used for a phone login and the verification code entered for it,
 * both set once in the constructor.
 */
package com.eltator.gamesdk.model.dto;

import com.eltator.gamesdk.model.vo.Session;

public class LoginPhoneParam {
    private Session session; //手机号
    private String code;     //验证码

    public LoginPhoneParam(Session session, String code) {
        this.session = session;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public Session getSession() {
        return session;
    }
}
