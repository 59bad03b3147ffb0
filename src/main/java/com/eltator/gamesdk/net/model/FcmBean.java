package com.eltator.gamesdk.net.model;

/**
 * Answer of the real-name (anti-addiction) check.
 */
public class FcmBean extends BaseDataV2 {
}
