package com.eltator.gamesdk.net.model;

/**
 * Answer of the saved-account filter.
 */
public class AccountFilterBean extends BaseDataV2 {
}
