package com.eltator.gamesdk.net.http;

/**
 * One request's settings as the builders hand them on: those of the crash library's ParamsBean, and whether the
 * body goes out encrypted.
 */
public class ParamsBean extends org.renreria.crash.net.ParamsBean {
    /**
     * This is false unless setEncrypt is called.
     */
    private boolean isEncrypt;

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }
}
