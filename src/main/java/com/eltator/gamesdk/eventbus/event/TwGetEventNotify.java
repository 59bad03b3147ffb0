package com.eltator.gamesdk.eventbus.event;

/**
 * Posted on the EventBus when the recharge page (TwWebReActivity) is left; the action tells how ("close").
 */
public class TwGetEventNotify {

    /**
     * A plain string, so receivers compare it with equals.
     */
    private final String action;

    public TwGetEventNotify(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
