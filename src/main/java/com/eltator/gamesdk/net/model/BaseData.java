package com.eltator.gamesdk.net.model;

/**
 * The plain answer of the older endpoints: ret is 1 on success, otherwise msg tells why and error carries the
 * server's error code (-7 when the session is no longer valid).
 */
public class BaseData {
    /**
     * Defaults to 0 when the key is absent, which reads as failure because only 1 means success.
     */
    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }
}
