package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login confirm: the user with its token, and the session id.
 */
public class GetTokenResult extends BaseDataV2 {
    /**
     * The JSON key is all lower case, and the annotation maps it onto the camelCase field, so the
     * key string must stay as it is.
     */
    @SerializedName("sessionid")
    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }
    }
}
