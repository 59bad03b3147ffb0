package com.eltator.gamesdk.net.model;

/**
 * Answer of the login and pay switch: platform 1 is the SDK's own.
 */
public class SwitchPlatformBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Reads 0 when the key is missing, and 0 is not 1, so a missing value never counts as the
         * SDK's own platform.
         */
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
