package com.eltator.gamesdk.model.vo;

/**
 * The phone session a phone login is made in (see LoginPhoneParam).
 */
public class Session {
}
