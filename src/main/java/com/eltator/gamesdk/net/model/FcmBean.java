package com.eltator.gamesdk.net.model;

/**
 * Answer of the real-name (anti-addiction) check: the verified player's age.
 */
public class FcmBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Reads 0 when the answer has no age, since Gson leaves the int at its default.
         */
        private int age;

        public int getAge() {
            return age;
        }
    }
}
