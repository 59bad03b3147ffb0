package com.eltator.gamesdk.okhttp3;

/**
 * What an asynchronous request of the managers reports, on okhttp's thread.
 */
public interface EltatorCallBack {

    void onFail(Exception e);

    void onFail(Exception e, int code);

    /**
     * Runs on okhttp's thread like the other callbacks, so UI work must be posted to the main
     * thread.
     */
    void onFailShowOnUi(Exception e, int code);

    void onResponse(String jsonStr);
}
