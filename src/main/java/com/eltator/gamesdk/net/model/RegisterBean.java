package com.eltator.gamesdk.net.model;

/**
 * Answer of an account registration.
 */
public class RegisterBean extends BaseDataV2 {
}
