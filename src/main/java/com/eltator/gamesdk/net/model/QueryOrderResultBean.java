/*
 * Carries an order query answer whose data holds one success flag; when data is missing, getData
 * returns null.
 */
package com.eltator.gamesdk.net.model;

/**
 * Answer of an order query.
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
