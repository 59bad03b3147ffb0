package com.eltator.gamesdk.net.model;

/**
 * Answer of the check whether an account has a bound phone.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {
}
