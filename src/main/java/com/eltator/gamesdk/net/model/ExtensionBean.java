package com.eltator.gamesdk.net.model;

/**
 * A channel's extra message handed to the game with the channel id.
 */
public class ExtensionBean {
    private String channelId;
    private String msg;

    /**
     * Built by the SDK, not parsed, and both values are stored as given, null included.
     */
    public ExtensionBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMsg() {
        return msg;
    }
}
