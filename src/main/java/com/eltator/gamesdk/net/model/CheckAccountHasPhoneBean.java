package com.eltator.gamesdk.net.model;

/**
 * Answer of the bound-phone check: the phone bound to the account.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {
    private Data data;

    /**
     * Null when the answer has no data object, so check it before reading the phone.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
