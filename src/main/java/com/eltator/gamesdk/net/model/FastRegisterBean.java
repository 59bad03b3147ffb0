package com.eltator.gamesdk.net.model;

/**
 * Answer of a quick registration.
 */
public class FastRegisterBean extends BaseDataV2 {
}
