package com.eltator.gamesdk.net.model;

/**
 * Answer of an order request: the order, or a limit dialog in its place.
 */
public class GetOrderResult extends BaseDataV2 {
    /**
     * Null when the answer carries no data. Both the order and the limit dialog sit inside it.
     */
    private TWOrder data;

    public TWOrder getData() {
        return data;
    }
}
