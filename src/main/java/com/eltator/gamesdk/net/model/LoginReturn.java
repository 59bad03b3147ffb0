package com.eltator.gamesdk.net.model;

/**
 * A login's answer as the login screens pass it on; the same as LoginInfoBean.
 */
public class LoginReturn extends LoginInfoBean {
}
