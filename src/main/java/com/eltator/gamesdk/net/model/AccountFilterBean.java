package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Answer of the saved-account filter: the names among those sent that the server still knows.
 */
public class AccountFilterBean extends BaseDataV2 {
    private Data data;

    /**
     * Null when the answer has no data object, since Gson leaves absent fields unset.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> userList;

        public List<String> getUserList() {
            return userList;
        }
    }
}
